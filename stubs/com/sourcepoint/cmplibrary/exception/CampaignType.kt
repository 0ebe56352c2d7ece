// Stand-in for the Sourcepoint consent SDK's campaign type, which the registry does not serve.
package com.sourcepoint.cmplibrary.exception

enum class CampaignType { GDPR, CCPA }
