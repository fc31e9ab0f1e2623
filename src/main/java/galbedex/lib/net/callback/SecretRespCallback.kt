package galbedex.lib.net.callback

/**
 * The callback of the secret-body requests is the ResultCallback that BaseApiImpl takes for them.
 */
typealias SecretRespCallback<T> = ResultCallback<T>
