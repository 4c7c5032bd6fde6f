package top.videostatus.common.router

/**
 * Makes a media path into a URL on one of the media domains.
 */
interface DomainRouter {
    fun getUrl(path: String): String
}
