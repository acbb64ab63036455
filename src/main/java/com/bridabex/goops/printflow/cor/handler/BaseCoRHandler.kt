package com.bridabex.goops.printflow.cor.handler

import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.CoRRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.CoRResult
import com.bridabex.goops.printflow.logging.CoRLog
import java.util.Date

/**
 * Abstract base class for a chain of responsibility handler.
 *
 * @param Req The type of request for each handler.
 * @param Res The type of result for each handler.
 * @param Exc The type of exception that can be thrown for each handler.
 */
abstract class BaseCoRHandler<Req : CoRRequest, Res : CoRResult, Exc : CoRException>() {
    // Reference to the next handler in the chain.
    private var nextHandler: BaseCoRHandler<Req, Res, Exc>? = null
    //Reference to the handler for a specific exception
    private var errorHandlers: MutableMap<String, BaseCoRHandler<Req, Res, Exc>> = mutableMapOf()
    // Reference to the handlers that should be accessed as side quests (detours)
    private var sideQuestHandlers: MutableMap<String, BaseCoRHandler<Req, Res, Exc>> = mutableMapOf()

    /**
     * Method triggered to start the handling step.
     *
     * @param coRRequest The request to be handled.
     * @param coRResult The result of the handling.
     * @param callback The callback to be invoked upon completion, default is null.
     */
    fun triggerHandler(coRRequest: Req, coRResult: Res, callback: CoRCallback<Res>? = null) {
        CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} triggered")

        // Every handler is entered through here, so each step of the flow is logged once, even
        // when it is reached from an error or side quest route.
        this.handle(coRRequest, coRResult, callback)
    }

    /**
     * Sets the next handler in the chain and returns this handler.
     *
     * @param nextHandler The next handler in the chain.
     */
    fun setNext(nextHandler: BaseCoRHandler<Req, Res, Exc>): BaseCoRHandler<Req, Res, Exc> {
        // Returns this node, not the next one, so a chained call keeps building on the same node;
        // link each node separately to form a longer chain.
        this.nextHandler = nextHandler
        return this
    }

    /**
     * Sets a handler for a specific error. This handler will be triggered in case
     * this error occurs at any moment within the flow.
     * This handler however will not loop back to the main chain.
     *
     * @param coRException The error type for which the handler is configured.
     * @param onErrorHandler The handler configured to manage the error scenario.
     */
    fun onError(coRException: Exc, onErrorHandler: BaseCoRHandler<Req, Res, Exc>): BaseCoRHandler<Req, Res, Exc> {
        // Keyed by the exception's class id rather than the instance, so any later exception of
        // the same type reaches this handler whatever its message.
        errorHandlers[coRException.getExceptionClassId()] = onErrorHandler
        return this
    }

    /**
     * Sets a handler for a specific side quest. This handler can be configured to take over
     * the current main chain when initiated by the handler.
     * Use goOnSideQuestWithLoopback(..) to take over to this exit.
     * This handler will loop back into the main chain.
     *
     * @param coRException The error type for which the handler is configured.
     * @param onSideQuestHandler The handler configured to manage the side quest scenario.
     */
    fun onSideQuest(coRException: Exc, onSideQuestHandler: BaseCoRHandler<Req, Res, Exc>): BaseCoRHandler<Req, Res, Exc> {
        // Uses the same class id key as onError but a separate map, so one exception type can have
        // both an error route and a side quest route.
        sideQuestHandlers[coRException.getExceptionClassId()] = onSideQuestHandler
        return this
    }

    /**
     * Passes handling to the next handler in the chain if available.
     * If there is no next handler, it indicates a success to the callback.
     *
     * @param coRRequest The request to be handled.
     * @param coRResult The result of the handling.
     * @param callback The callback to be invoked upon completion.
     */
    protected fun next(coRRequest: Req, coRResult: Res, callback: CoRCallback<Res>?) {
        //Cancel straight away in case we received a cancellation request
        if(coRRequest.isCancelled) {
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} calling cancel")
            // The callback receives cancel and the chain stops here, so neither the next node nor
            // success below is reached.
            callback?.cancel()
            return
        }
        // With no next handler set, this node is the end of the chain and success is reported with
        // the result as it stands.
        nextHandler?.let {
            // Delegate handling to the next handler in the chain
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} calling the next node")
            it.triggerHandler(coRRequest,coRResult,callback)
        } ?: run {
            // No more handlers, indicate success to the callback
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} calling success")
            callback?.success(coRResult)
        }
    }

    /**
     * Passes handling to the next handler in the chain if available with loopback option.
     * If there is no next handler, it indicates a success to the callback.
     * If there is a next handler, with loopback, this handler will come back and complete
     * running this route before going to the original exit of this node.
     *
     * @param coRRequest The request to be handled.
     * @param coRResult The result of the handling.
     * @param callback The callback to be invoked upon completion.
     * @param onOccurrenceSuccess The implementation of what to do when this occurrence is completed.
     */
    protected fun nextWithLoopback(
        coRRequest: Req,
        coRResult: Res,
        callback: CoRCallback<Res>?,
        onOccurrenceSuccess: () -> Unit
    ) {
        //Cancel straight away in case we received a cancellation request
        if(coRRequest.isCancelled) {
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} calling cancel")
            // A cancelled request stops at this point, so the callback gets cancel and no outcome
            // of the next node.
            callback?.cancel()
            return
        }
        nextHandler?.let {
            // Delegate handling to the next handler in the chain
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} calling the next node with loopback")
            // The outer callback is replaced by a wrapper, so success of the rest of the chain
            // never reaches the original caller directly; only onOccurrenceSuccess decides what
            // happens next.
            it.triggerHandler(coRRequest,coRResult,object: CoRCallback<Res>() {
                override fun onSuccess(coRResult: Res) {
                    // The result passed to the wrapper is ignored; the shared coRResult object is
                    // what later steps see.
                    onOccurrenceSuccess()
                }

                // Fatal errors and cancellations from the delegated route go straight to the
                // original callback and skip onOccurrenceSuccess.
                override fun onFatalError(coRException: CoRException?) {
                    //Indicate fatal error to the callback
                    callback?.fatalError(coRException)
                }

                override fun onCancel() {
                    //Indicate cancellation to the callback
                    callback?.cancel()
                }

            })
        } ?: run {
            // No more handlers, indicate success to the callback
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} calling success")
            // Without a next node, onOccurrenceSuccess never runs and success is reported
            // immediately.
            callback?.success(coRResult)
        }
    }

    /**
     * Passes handling to the side quest handler configured for the given error, with loopback option.
     * If there is no side quest handler, it indicates a fatal error to the callback.
     * If there is a side quest handler, with loopback, this handler will come back and complete
     * running the side quest before going to the original exit of this node.
     *
     * @param coRException The error that tell us to go to complete the other side quest
     * @param coRRequest The request to be handled.
     * @param coRResult The result of the handling.
     * @param callback The callback to be invoked upon completion.
     * @param onSideQuestSuccess The implementation of what to do when this side quest is completed.
     */
    protected fun goOnSideQuestWithLoopback(
        coRException: Exc,
        coRRequest: Req,
        coRResult: Res,
        callback: CoRCallback<Res>?,
        onSideQuestSuccess: () -> Unit
    ) {
        //Cancel straight away in case we received a cancellation request
        if(coRRequest.isCancelled) {
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} calling cancel")
            // Here too a cancelled request stops once cancel has been signalled, before the side
            // quest lookup.
            callback?.cancel()
            return
        }
        // The lookup uses the same class id key as onSideQuest, so only an exception of the
        // registered type finds its detour.
        sideQuestHandlers[coRException.getExceptionClassId()]?.let {
            // Go to side quest handling to the next handler
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} handling side quest with configured side quest flow and loopback")
            // The side quest gets a wrapping callback, so its success resumes this node through
            // onSideQuestSuccess instead of ending the flow.
            it.triggerHandler(coRRequest, coRResult, object : CoRCallback<Res>() {
                override fun onSuccess(coRResult: Res) {
                    //Loop back once the side quest is completed
                    onSideQuestSuccess()
                }

                override fun onFatalError(coRException: CoRException?) {
                    //Indicate fatal error to the callback
                    callback?.fatalError(coRException)
                }

                override fun onCancel() {
                    //Indicate cancellation to the callback
                    callback?.cancel()
                }

            })
        } ?: run {
            // No side quest handler configured, indicate fatal error to the callback
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} finishing with fatal error")
            // An unregistered side quest ends the flow with the exception that asked for it.
            callback?.fatalError(coRException)
        }
    }

    /**
     * Finishes the handling and indicates success to the callback.
     *
     * @param coRRequest The request to be handled.
     * @param coRResult The result of the handling.
     * @param callback The callback to be invoked upon completion.
     */
    protected fun finishWithSuccess(coRRequest: Req, coRResult: Res, callback: CoRCallback<Res>?) {
        CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} finishing with success")
        // Unlike next(), this ignores any following nodes and does not check isCancelled.
        callback?.success(coRResult)
    }

    /**
     * Handles the given coRException by looking up in the error handlers and finding the
     * handler that is set up for this error. If the handler is found, the handling is forwarded
     * to that handler. Otherwise, in case the error handler wasn't found, the fatal error to
     * the callback is reported,
     * @param coRException The error that needs to be handled.
     * @param coRRequest The request to be handled.
     * @param coRResult The result of the handling.
     * @param callback The callback to be invoked upon completion.
     */
    protected fun handleError(coRException: Exc, coRRequest: Req, coRResult: Res, callback: CoRCallback<Res>?) {
        // The error handler gets the original callback, so its outcome ends the whole flow and
        // does not come back to the main chain.
        errorHandlers[coRException.getExceptionClassId()]?.let {
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} handling error with configured error flow")
            it.triggerHandler(coRRequest, coRResult, callback)
        } ?: run {
            CoRLog.log("${Date()}: Handler ${this::class.java.simpleName} finishing with fatal error")
            // Only unhandled errors have their message logged; routed errors leave the message to
            // the error handler.
            CoRLog.log("${Date()}: ${coRException.message}")
            callback?.fatalError(coRException)
        }
    }

    /**
     * Cancels the chain of handlers and indicates cancel to the callback
     *
     * @param coRRequest The request to be handled.
     * @param coRResult The result of the handling.
     * @param callback The callback to be invoked upon completion.
     */
    protected fun cancel(coRRequest: Req, coRResult: Res, callback: CoRCallback<Res>?) {
        // Setting the flag lets later next() or loopback calls on the same request detect the
        // cancellation.
        coRRequest.isCancelled = true
        callback?.cancel()
    }

    /**
     * This method implementation should contain the specific handling that needs to happen,
     * at each step of the chain. If necessary, the handling should be forwarded to the next node
     * in the chain by using the next() method.
     *
     * @param coRRequest The request to be handled.
     * @param coRResult The result to be updated of the operation.
     * @param callback The callback to be invoked upon completion.
     */
    protected abstract fun handle(coRRequest: Req, coRResult: Res, callback: CoRCallback<Res>?)
}
