/*
 * Builds a view intent that lets another app read a local file through a FileProvider content URI,
 * typed by a MIME type looked up from the file extension.
 */
package nl.jalrivio.hockeyapp.base

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Inject

/**
 * File intent provider
 */
class FileIntentProvider @Inject constructor(
    private val context: Context
) {

    /**
     *
     * Get an intent to open a file
     */
    fun getIntentWithFile(file: File): Intent {
        val filetype: String
        val ext = MimeTypeMap.getFileExtensionFromUrl(file.name)
        filetype = MimeTypeMap
            .getSingleton()
            .getMimeTypeFromExtension(ext) ?: "*/*"

        return Intent(Intent.ACTION_VIEW).apply {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException.
            setDataAndType(
                FileProvider.getUriForFile(
                    context,
                    "nl.telvenex.alliance.fileprovider",
                    file
                ),
                filetype
            )
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
