package api

import app.config.ApiConfig

/** Hands the API settings of the running build to the account's session services. */
class ApiConfigAdapter(val apiConfig: ApiConfig)
