package vahine

import com.free.ai.generate.master.module.media.viewmodel.ModelDirectory
import java.io.File

/** The directory of the material (model) pictures the media picker offers. */
object AlbumDirectory {

    fun directory(): File = ModelDirectory.instance.directory
}
