package fi.fenravo.ink.libs.facsimileprovider.workers

import android.content.Context
import java.io.File

/** Output keys of DownloadRichieFacsimileWorker and where a downloaded edition's files lie. */
const val EXTRA_FACSIMILE_TITLES = "extra_facsimile_titles"
const val EXTRA_FACSIMILE_PDFS = "extra_facsimile_pdfs"
const val EXTRA_FACSIMILE_PATH = "extra_facsimile_path"
const val SCHEME_FILE = "file://"
const val M1S_IMPL_EDITION_PDF_NAME = "edition.pdf"

/** The folder the editions library downloads edition [uuid] into. */
fun Context.getFacsimileDirectory(uuid: String): File = File(filesDir, "editions/$uuid")
