/*
 * Server calls for credit lookups: remaining personal query count, a personal query by name and ID
 * card or phone, reporting a finished query, and full company info by name.
 */
package galbedex.lib.net

import galbedex.lib.entity.CompanyFullInfo
import galbedex.lib.entity.PersonalCreditCaseVO
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback

interface CreditQueryApi {
    fun getPersonalCreditAvailableTimes(callback: RespDataCallback<Long>)
    fun queryPersonalCredit(
        name: String,
        idCardNoOrPhone: String,
        type: String,
        callback: RespDataCallback<PersonalCreditCaseVO>
    )

    /**
     * The callback is optional, so completion can be reported without waiting for the answer.
     */
    fun completePersonalCreditQuery(idCardNo: String, callback: RespCallback? = null)

    fun queryCompanyFullInfo(companyName: String, callback: RespDataCallback<CompanyFullInfo>)
}
