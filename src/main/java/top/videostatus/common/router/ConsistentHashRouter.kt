package top.videostatus.common.router

import java.security.MessageDigest
import java.util.TreeMap
import top.videostatus.core.device.entity.DomainItem

/**
 * A consistent-hash ring with virtual nodes: a path always goes to the same domain, and adding a
 * domain moves only some paths, all of them to the new domain.
 */
class ConsistentHashRouter private constructor(private val domains: Set<String>) : DomainRouter {

    private val ring = TreeMap<Long, String>()

    init {
        for (domain in domains) {
            for (i in 0 until VIRTUAL_NODES) {
                ring[hash("$domain#$i")] = domain
            }
        }
    }

    override fun getUrl(path: String): String {
        val entry = ring.ceilingEntry(hash(path)) ?: ring.firstEntry()
        return entry.value + path
    }

    companion object {
        private const val VIRTUAL_NODES = 160

        /**
         * Returns old when it already routes over the same urls, and null when there are none.
         */
        @JvmStatic
        fun createConsistentHashRouter(old: DomainRouter?, items: List<DomainItem?>): DomainRouter? {
            val domains = items.mapNotNull { it?.url }.filter { it.isNotEmpty() }.toSet()
            if (old is ConsistentHashRouter && old.domains == domains) {
                return old
            }
            return if (domains.isEmpty()) null else ConsistentHashRouter(domains)
        }

        private fun hash(key: String): Long {
            val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
            var hash = 0L
            for (i in 0 until 8) {
                hash = (hash shl 8) or (digest[i].toLong() and 0xff)
            }
            return hash
        }
    }
}
