/*
 * Checks that StatusRepository fetches the recommended ids and then their content from the address
 * named by the videostatus.server property. The property is switched to the offline path while
 * getInstance runs and switched back before the fetch. A correct list therefore shows that the
 * address is read at fetch time. onDestroy is called on the instance before and after the fetch.
 */
package top.videostatus.notify

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.videostatus.AppTest
import top.videostatus.common.viewmodel.Resource
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.data.StatusRepository

@RunWith(RobolectricTestRunner::class)
class StatusServerSettingTest : AppTest() {


    @Test
    fun repositoryGetsRecommendedIdsThenTheirContentFromTheServerTheSettingNames() {
        // NetStatusDataSource builds its api once, when first loaded: here under another setting, as an
        // earlier test class of the run may have done.
        System.setProperty("videostatus.server", server.url() + "offline/")
        val repository = StatusRepository.getInstance().apply { onDestroy() }
        System.setProperty("videostatus.server", server.url())

        var result: Resource<List<StatusInfo>>? = null
        repository.getRecommendContentList().observeForever { result = it }
        // Waits until the resource leaves the loading state. If the ids differ, the error text
        // becomes the assertion message.
        val done = waitFor { result?.takeIf { it.state != Resource.LoadState.STATE_LOADING } }
        // The expected ids skip 6 to 8, so the list jumps from 5 to 9.
        assertEquals("${done.error}", listOf(1, 2, 3, 4, 5, 9, 10, 11, 12, 13), done.data?.map { it.contentId })
        // The fourth item, id 4, has the path en_clip.mp4.
        assertEquals("en_clip.mp4", done.data!![3].path)
        repository.onDestroy()
    }
}
