// Stand-in for the IM UI kit's input bar modes.
package io.rong.imkit.conversation.extension;

public enum InputMode {
    TextInput, VoiceInput, EmoticonMode, PluginMode, NormalMode
}
