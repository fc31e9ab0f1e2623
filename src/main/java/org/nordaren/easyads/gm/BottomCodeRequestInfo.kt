/*
 * Carries a fallback ad network's name, code id and app id as a mediation splash request.
 */
package org.nordaren.easyads.gm

import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo

class BottomCodeRequestInfo internal constructor(adnName: String, codeId: String, appId: String) : MediationSplashRequestInfo(adnName, codeId, appId, null)
