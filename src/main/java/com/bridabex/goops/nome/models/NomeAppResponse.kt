package com.bridabex.goops.nome.models

/**
 * The portal's app API (sync, kiosk and terminal calls) answers in the same envelope as its other
 * calls.
 */
typealias NomeAppResponse<T> = PortalResponse<T>
