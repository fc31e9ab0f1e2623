package galbedex.lib.entity

/**
 * The answer of Alipay's PayTask.payV2, read from its result map. "9000" in resultStatus means
 * paid; memo and result carry the service's message and raw result.
 */
class AliPayResult(rawResult: Map<String, String>?) {
    /**
     * A null map leaves all three fields null, as does a missing key.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
