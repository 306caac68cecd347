// Stand-in for the vendor billing SDK's purchase-page configuration (read from purchase_config.json).
package com.yolo.iap.server.response.purchase

class PurchaseConfigResponse(val purchasePageBean: PurchasePageBean = PurchasePageBean())

class PurchasePageBean(
    val default: PurchasePage = PurchasePage(),
    val holiday: PurchasePage = PurchasePage()
)

class PurchasePage(val purchaseList: List<PurchaseItem> = emptyList())
