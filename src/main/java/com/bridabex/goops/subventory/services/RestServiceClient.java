/*
 * Callback types for asynchronous REST calls: a response/error pair, or a variable argument list.
 */
package com.bridabex.goops.subventory.services;

public class RestServiceClient {
    public static abstract class CompletionHandler {
        public abstract void callback(Object response, Object error);
    }

    public static abstract class CompletionHandlerDynamicParams {
        public abstract void callback(Object... args);
    }

}
