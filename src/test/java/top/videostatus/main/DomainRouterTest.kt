/*
 * Checks ConsistentHashRouter on 500 media paths. The mapping must be stable, the same domains in
 * any order must reuse the router, and an added domain must take fewer than half the paths and
 * only for itself. A list without domains gives no router.
 */
package top.videostatus.main

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import top.videostatus.common.router.ConsistentHashRouter
import top.videostatus.core.device.entity.DomainItem

class DomainRouterTest {

    private val paths = (1..500).map { "media/$it.jpg" }

    @Test
    fun eachPathKeepsOneDomainAndMovesOnlyToAnAddedOne() {
        val two = listOf(DomainItem("http://a/"), DomainItem("http://b/"))
        val router = ConsistentHashRouter.createConsistentHashRouter(null, two)!!
        val first = paths.associateWith { router.getUrl(it) }
        assertEquals(first, paths.associateWith { router.getUrl(it) })
        // Stripping each path off its URL must leave exactly the two domains, so both domains get
        // some paths.
        assertEquals(setOf("http://a/", "http://b/"), first.values.map { it.removeSuffix(paths.first { p -> it.endsWith(p) }) }.toSet())
        assertSame(router, ConsistentHashRouter.createConsistentHashRouter(router, two.reversed()))

        val three = ConsistentHashRouter.createConsistentHashRouter(router, two + DomainItem("http://c/"))!!
        val moved = paths.filter { three.getUrl(it) != first[it] }
        assertTrue(moved.isNotEmpty() && moved.size < paths.size / 2)
        assertTrue(moved.all { three.getUrl(it) == "http://c/$it" })

        assertNull(ConsistentHashRouter.createConsistentHashRouter(router, listOf(null)))
    }
}
