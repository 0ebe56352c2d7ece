/*
 * Checks the kotlinx.serialization session token models: a full payload decodes into nested
 * profile, entitlements and features; defaults are left out when encoding and restored when
 * decoding; userType is required; and the response reads its token from the wire key.
 */
package app.model.subscription

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionTokenModelsTest {
    /**
     * Lets a payload carry keys the models do not declare without failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun sessionTokenPayloadDecodesIntoProfileDetailsAndEntitlements() {
        val token = json.decodeFromString(
            DecodedSessionToken.serializer(),
            """{"userProfile":{"userType":"subscriber","email":"a@b.fi",
               "subscriptionDetails":{"isSubscriber":true,"legacyAdSubscriptionInfo":7},
               "entitlements":[{"key":"digi","value":"full"}],
               "subscribedFeatures":{"podcasts":{"active":true}},
               "commentingDetails":{"nickname":"Lukija"}},
               "duration":3600,"aud":["app"]}""",
        )
        val profile = token.userProfile
        assertEquals("subscriber", profile.userType)
        assertTrue(profile.subscriptionDetails.isSubscriber)
        // The payload has no isPremiumSubscriber, so this false is the model's default.
        assertFalse(profile.subscriptionDetails.isPremiumSubscriber)
        assertEquals(7L, profile.subscriptionDetails.legacyAdSubscriptionInfo)
        assertEquals(listOf(Entitlement("digi", "full")), profile.entitlements)
        assertTrue(profile.subscribedFeatures.getValue("podcasts").active)
        // Only nickname is in the payload; the false comes from the model's default.
        assertEquals(CommentingDetails(false, "Lukija"), profile.commentingDetails)
        assertEquals(3600L, token.duration)
        assertEquals(listOf("app"), token.aud)
    }

    @Test
    fun defaultsAreLeftOutOnEncodeAndRestoredOnDecode() {
        val profile = UserProfile(userType = "anonymous")
        val text = json.encodeToString(UserProfile.serializer(), profile)
        // With Json's default encodeDefaults off, every field equal to its default is dropped,
        // leaving only userType; decoding fills the defaults back in, giving an equal profile.
        assertEquals("""{"userType":"anonymous"}""", text)
        assertEquals(profile, json.decodeFromString(UserProfile.serializer(), text))
        assertEquals(SubscriptionDetails(), profile.subscriptionDetails)
    }

    /**
     * userType has no default, so a payload without it throws instead of decoding.
     */
    @Test(expected = MissingFieldException::class)
    fun profileWithoutUserTypeIsRejected() {
        json.decodeFromString(UserProfile.serializer(), """{"email":"a@b.fi"}""")
    }

    @Test
    fun sessionTokenResponseReadsTheWireTokenKey() {
        // The JSON key sndpSessionToken fills the response's first constructor value.
        val response = json.decodeFromString(SessionTokenResponse.serializer(), """{"sndpSessionToken":"t1","receivedAtSeconds":5}""")
        assertEquals(SessionTokenResponse("t1", 5L), response)
    }
}
