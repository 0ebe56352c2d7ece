package papers

import app.sync.RepositoryLoader

/** Hands the e-paper library the papers token that [papersTokenUseCase] loads from the backend. */
class PapersTokenProvider(private val papersTokenUseCase: RepositoryLoader) {
    /** The token, or the load's failure; a success may hold null when the backend gave none. */
    suspend fun getToken(): Result<String?> = papersTokenUseCase.load().map { it as String? }
}
