// Stand-in for the vendor billing SDK's verification request: the purchase to verify.
package com.yolo.iap.server.request

class VerifySubRequest(val productId: String, val purchaseToken: String)
