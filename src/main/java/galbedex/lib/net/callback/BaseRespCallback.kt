package galbedex.lib.net.callback

/**
 * The common type of the v2 API's response callbacks (RespCallback, RespDataCallback).
 */
interface BaseRespCallback
