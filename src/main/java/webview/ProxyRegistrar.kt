package webview

import messaging.BinaryMessenger

/** What every proxy API shares: the messenger to the Dart side and the instance manager. */
class ProxyRegistrar(val binaryMessenger: BinaryMessenger, val instanceManager: InstanceManager) {
    fun codec() = ProxyCodec(instanceManager)
}
