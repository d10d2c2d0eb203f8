// Stand-in for Flutter's MethodChannel: Flutter's side hands in the Result.
package io.flutter.plugin.common

class MethodChannel {
    /**
     * Flutter's Result also declares notImplemented(), which this stub leaves out.
     */
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    }
}
