/*
 * Checks what LocalStatusDataSource.getStatusByPath lists from a folder. It keeps only the media
 * type asked for and orders files newest first. It leaves out .nomedia and any file recorded in
 * sp_name_downloaded. The tests also cover the results for a missing folder, a plain file and an
 * empty folder. load observes the returned LiveData and waits for its first state that is not
 * loading.
 */
package top.videostatus.statuses

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.viewmodel.Resource
import top.videostatus.common.viewmodel.Resource.LoadState
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.data.LocalStatusDataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalStatusDataSourceTest : StatusTest() {

    /**
     * Keeps the latest posted value and waits until its state is no longer loading.
     */
    private fun load(path: File, type: Int = Constants.MEDIA_TYPE_ALL): Resource<List<StatusInfo>> {
        var last: Resource<List<StatusInfo>>? = null
        LocalStatusDataSource.getInstance().getStatusByPath(path.path, 0, type).observeForever { last = it }
        return waitFor { last?.takeIf { it.state != LoadState.STATE_LOADING } }
    }

    private fun names(path: File, type: Int) = load(path, type).data!!.map { File(it.path).name }

    @Test
    fun keepsTheTypeAskedNewestFirstLeavingOutNomediaAndSavedFiles() {
        val names = samples()
        // .nomedia must not appear in any of the lists.
        File(WHATSAPP, ".nomedia").createNewFile()
        val kept = File("stubs/statuses", names[1]).copyTo(File(WHATSAPP, "kept.png"))
        // Recording the copy's absolute path under sp_name_downloaded hides kept.png, even though
        // its fresh modification time makes it the newest file.
        SpUtil.putLongValue(app, "sp_name_downloaded", kept.absolutePath, 1L)
        assertEquals(names, names(WHATSAPP, Constants.MEDIA_TYPE_ALL))
        // samples returns names newest first. The newest is the only video, so the images are all
        // names except the first.
        assertEquals(names.drop(1), names(WHATSAPP, Constants.MEDIA_TYPE_IMAGE))
        assertEquals(names.take(1), names(WHATSAPP, Constants.MEDIA_TYPE_VIDEO))
    }

    @Test
    fun missingFolderOrAFileIsAnErrorAndAnEmptyFolderAnEmptyList() {
        // Before samples runs, the folder does not exist.
        assertEquals(LoadState.STATE_LOAD_ERROR, load(WHATSAPP).state)
        samples()
        // Passing a file path where a folder is expected is also an error.
        assertEquals(LoadState.STATE_LOAD_ERROR, load(File(WHATSAPP, names(WHATSAPP, Constants.MEDIA_TYPE_ALL)[0])).state)
        SAVED.mkdirs()
        // An existing empty folder gives an empty list, not an error.
        assertEquals(emptyList<StatusInfo>(), load(SAVED).data)
    }
}
