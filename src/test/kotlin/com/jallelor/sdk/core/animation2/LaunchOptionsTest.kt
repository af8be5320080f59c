package com.jallelor.sdk.core.animation2

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.InvalidOptionsException
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.defaults.Defaults.ThemeSpec.ColoredSpec
import com.jallelor.sdk.core.defaults.Defaults.ThemeSpec.StyleSpec
import com.jallelor.sdk.core.pinning.CertificatePinner
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import javax.net.ssl.SSLPeerUnverifiedException

/** The page's launch options (JalleLor.LaunchConfig.fromJson over ThemeJson) and the pinner built from their pins. */
@RunWith(RobolectricTestRunner::class)
class LaunchOptionsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun selfSigned(): X509Certificate {
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val name = X500Name("CN=localhost")
        val now = System.currentTimeMillis()
        val holder = JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), Date(now - 60_000), Date(now + 3_600_000), name, keys.public)
            .build(JcaContentSignerBuilder("SHA256withECDSA").build(keys.private))
        return JcaX509CertificateConverter().getCertificate(holder)
    }

    /** The bare Base64 SHA-256 of the certificate's SPKI, as the page gives a pin. */
    private fun spkiSha256(cert: X509Certificate) =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(cert.publicKey.encoded))

    @Test
    fun launchOptionsGiveTheSessionItsThemeOrientationAndPinnedHost() {
        val pinned = selfSigned()
        val other = selfSigned()
        val options = JSONObject()
            .put("theme", JSONObject().put("name", "line_drawing").put("style", "vibrant")
                .put("foreground_color", "#FF0000").put("background_color", "#80102030"))
            .put("orientation", "reverse_landscape")
            .put("certificates", JSONArray().put(spkiSha256(pinned)))

        val cfg = JalleLor.LaunchConfig.fromJson(context, JSONObject(options.toString()))

        assertEquals(ColoredSpec(Defaults.Style.VIBRANT, 0xFFFF0000.toInt(), 0x80102030.toInt()), cfg.theme)
        assertEquals(Orientation.REVERSE_LANDSCAPE, cfg.orientation)
        assertEquals(listOf(Defaults.CertificatePin(spkiSha256(pinned))), cfg.certificates)
        val pinner = CertificatePinner.buildPins(CertificatePinner.CertificatePin("localhost", cfg.certificates.map { it.pin }.toSet()))
        pinner.check("localhost", listOf(pinned))
        assertThrows(SSLPeerUnverifiedException::class.java) { pinner.check("localhost", listOf(other)) }
    }

    @Test
    fun certificateListRules() {
        // A missing entry between separators is a null pin: the whole list is refused.
        val e = assertThrows(InvalidOptionsException::class.java) {
            JalleLor.LaunchConfig.fromJson(context, JSONObject("""{"certificates": ["AAAA",,"BBBB"]}"""))
        }
        assertEquals(context.getString(com.jallelor.sdk.R.string.jallelor__error_client), e.reason)
        // No list: the fallback itself; an empty list: a new empty one.
        val fallback = listOf(Defaults.CertificatePin("CCCC"))
        assertEquals(fallback, ThemeJson.parseCertificateList(context, JSONObject(), "certificates", fallback))
        assertEquals(emptyList<Defaults.CertificatePin>(),
            ThemeJson.parseCertificateList(context, JSONObject("""{"certificates": []}"""), "certificates", fallback))
    }

    @Test
    fun orientationAndBlurModeNames() {
        val json = JSONObject("""{"a": "landscape", "b": "Landscape", "c": "upside_down"}""")
        assertEquals(Orientation.LANDSCAPE, ThemeJson.getOrientationField(json, "a", Orientation.PORTRAIT))
        // Names match exactly; an unknown or missing name keeps the fallback.
        assertEquals(Orientation.REVERSE_PORTRAIT, ThemeJson.getOrientationField(json, "b", Orientation.REVERSE_PORTRAIT))
        assertEquals(Orientation.PORTRAIT, ThemeJson.getOrientationField(json, "c", Orientation.PORTRAIT))
        assertEquals(Orientation.LANDSCAPE, ThemeJson.getOrientationField(json, "missing", Orientation.LANDSCAPE))

        fun natural(style: String?, fallback: Defaults.ThemeSpec?) = ThemeJson.parseSpec(
            JSONObject().put("theme", JSONObject().put("name", "natural").apply { if (style != null) put("style", style) }), "theme", fallback)
        assertEquals(StyleSpec(Defaults.BlurMode.BLUR), natural("blur", null))
        // An unknown blur mode keeps a StyleSpec fallback's mode, else CLEAR.
        assertEquals(StyleSpec(Defaults.BlurMode.BLUR), natural("vibrant", StyleSpec(Defaults.BlurMode.BLUR)))
        assertEquals(StyleSpec(Defaults.BlurMode.CLEAR), natural(null, ColoredSpec(Defaults.Style.CLASSIC, 1, 2)))
    }

    @Test
    fun colourRules() {
        fun colored(theme: String, fallback: Defaults.ThemeSpec?) = ThemeJson.parseSpec(JSONObject().put("theme", JSONObject(theme)), "theme", fallback)
        // Without a fallback: SHADED on 0xFF404040 / 0xFFFAFAFA; "#RRGGBB" is opaque, colour names are read.
        assertEquals(ColoredSpec(Defaults.Style.SHADED, 0xFF00FF00.toInt(), 0xFFFAFAFA.toInt()),
            colored("""{"style": "bold", "foreground_color": "#00FF00"}""", null))
        assertEquals(ColoredSpec(Defaults.Style.CLASSIC, 0xFF404040.toInt(), 0xFFFF0000.toInt()),
            colored("""{"style": "classic", "background_color": "red"}""", StyleSpec(Defaults.BlurMode.BLUR)))
        // Each field falls back on its own: a colour parseColor rejects keeps the fallback's.
        val fallback = ColoredSpec(Defaults.Style.VIBRANT, 7, 9)
        assertEquals(ColoredSpec(Defaults.Style.VIBRANT, 7, 0xFF123456.toInt()),
            colored("""{"foreground_color": "#12", "background_color": "#123456"}""", fallback))
        // No theme object: the fallback itself.
        assertEquals(fallback, ThemeJson.parseSpec(JSONObject().put("theme", "line_drawing"), "theme", fallback))
    }

    @Test
    fun writtenSpecsAndOrientationsReadBack() {
        val json = JSONObject()
        ThemeJson.putSpecs(json, "natural", StyleSpec(Defaults.BlurMode.BLUR), null)
        val colored = ColoredSpec(Defaults.Style.CLASSIC, 0xFF000001.toInt(), 0xFFFAFAFA.toInt())
        ThemeJson.putSpecs(json, "drawing", colored, ColoredSpec(Defaults.Style.SHADED, 0xFF404040.toInt(), 0xFFFAFAFA.toInt()))
        for (orientation in Orientation.values()) {
            ThemeJson.putOrientationField(json, orientation.name, orientation)
            val other = if (orientation == Orientation.PORTRAIT) Orientation.LANDSCAPE else Orientation.PORTRAIT
            assertEquals(orientation, ThemeJson.getOrientationField(json, orientation.name, other))
        }

        assertEquals(StyleSpec(Defaults.BlurMode.BLUR), ThemeJson.parseSpec(json, "natural", null))
        // The colours are written as labels against the reference, not as colours: the style reads
        // back, the colours come from the fallback.
        assertEquals("custom", json.getJSONObject("drawing").getString("foreground_color"))
        assertEquals("default", json.getJSONObject("drawing").getString("background_color"))
        assertEquals(ColoredSpec(Defaults.Style.CLASSIC, 3, 4),
            ThemeJson.parseSpec(json, "drawing", ColoredSpec(Defaults.Style.SHADED, 3, 4)))
    }
}
