// Stand-in for Flutter's text input channel types: the editing state (text and composing region),
// the configuration and its autofill.
package io.flutter.embedding.engine.systemchannels

class TextInputChannel {
    class TextEditState(@JvmField val text: String, @JvmField val composingStart: Int, @JvmField val composingEnd: Int)

    class Configuration(@JvmField val autofill: Autofill?) {
        class Autofill(@JvmField val editState: TextEditState?)
    }
}
