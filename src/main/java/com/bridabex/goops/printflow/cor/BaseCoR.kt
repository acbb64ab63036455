package com.bridabex.goops.printflow.cor

import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.handler.BaseCoRHandler
import com.bridabex.goops.printflow.cor.request.CoRRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.CoRResult

/**
 * This class is used to wrap a CoR chain (starting at the [head]). It will be the sole point of contact for triggering a CoR.
 */
abstract class BaseCoR<Req:CoRRequest,Hdl:BaseCoRHandler<Req,Res,Exc>,Res:CoRResult,Exc:CoRException>(
    private val head: Hdl)
{
    /**
     * Triggers the chain of responsibility by branching off the [head]
     * @param coRRequest This will contain the relevant [CoRRequest] properties for the [head] and it's successors
     * @param callback The final callback which will be executed by any [head] successor
     */
    fun triggerCoR(coRRequest:Req, callback: CoRCallback<Res>)
    {
        // Each trigger starts from a fresh result object, so state from an earlier run of the same
        // chain never leaks into the next one.
        val result= newResultInstance()
        head.triggerHandler(coRRequest, result, callback)
    }

    /**
     * Lets each chain type supply its own concrete result type, which the handlers then fill in as
     * the request passes along the chain.
     */
    protected abstract fun newResultInstance(): Res


}
