// Stand-in for the log levels of the maker's logging library (com.bridabex.logger), which is not in
// the checkout. The users module starts its logger at Info and logs when the level's rawValue is 2
// or more.
package com.bridabex.logger

enum class ZYLogLevel(val rawValue: Int) {
    Info(2)
}
