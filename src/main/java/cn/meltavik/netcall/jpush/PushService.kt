/*
 * Subclasses the JPush common service without adding any behavior.
 */
package cn.meltavik.netcall.jpush

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
