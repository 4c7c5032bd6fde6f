package top.videostatus.statuses

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.viewmodel.Resource
import top.videostatus.common.viewmodel.Resource.LoadState
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.data.LocalStatusDataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalStatusDataSourceTest : StatusTest() {

    private fun load(path: File, type: Int = 101): Resource<List<StatusInfo>> {
        var last: Resource<List<StatusInfo>>? = null
        LocalStatusDataSource.getInstance().getStatusByPath(path.path, 0, type).observeForever { last = it }
        return waitFor { last?.takeIf { it.state != LoadState.STATE_LOADING } }
    }

    private fun names(path: File, type: Int) = load(path, type).data!!.map { File(it.path).name }

    @Test
    fun keepsTheTypeAskedNewestFirstLeavingOutNomediaAndSavedFiles() {
        val names = samples()
        File(WHATSAPP, ".nomedia").createNewFile()
        val kept = File("stubs/statuses", names[1]).copyTo(File(WHATSAPP, "kept.png"))
        SpUtil.putLongValue(app, "sp_name_downloaded", kept.absolutePath, 1L)
        assertEquals(names, names(WHATSAPP, 101))
        assertEquals(names.drop(1), names(WHATSAPP, 102))
        assertEquals(names.take(1), names(WHATSAPP, 103))
    }

    @Test
    fun missingFolderOrAFileIsAnErrorAndAnEmptyFolderAnEmptyList() {
        assertEquals(LoadState.STATE_LOAD_ERROR, load(WHATSAPP).state)
        samples()
        assertEquals(LoadState.STATE_LOAD_ERROR, load(File(WHATSAPP, names(WHATSAPP, 101)[0])).state)
        SAVED.mkdirs()
        assertEquals(emptyList<StatusInfo>(), load(SAVED).data)
    }
}
