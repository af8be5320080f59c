/*
 * Reads and writes RootService as a JSON object of eight keys. fromJson collects each value into a
 * nullable local and records in mask0 whether the defaulted parameter was supplied. After
 * endObject it rejects any absent required key and calls the synthetic defaults constructor, which
 * is found by reflection and cached in constructorRef. toJson writes all eight keys in declaration
 * order.
 */
package com.fenlalin.online.nhsonline.services.knownservices

import com.fenlalin.online.nhsonline.services.knownservices.model.IntegrationLevel
import com.fenlalin.online.nhsonline.services.knownservices.model.JavaScriptInteractionMode
import com.fenlalin.online.nhsonline.services.knownservices.model.MenuTab
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class RootServiceJsonAdapter(moshi: Moshi) : JsonAdapter<RootService>() {
    /**
     * Positions must match the when branches in fromJson, and subServices at index 7 must match
     * the bit cleared in mask0.
     */
    val options: JsonReader.Options = JsonReader.Options.of("requiresAssertedLoginIdentity", "validateSession", "menuTab", "javaScriptInteractionMode", "showSpinner", "integrationLevel", "url", "subServices")

    /**
     * One Boolean adapter serves requiresAssertedLoginIdentity, validateSession and showSpinner.
     */
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "requiresAssertedLoginIdentity")

    val menuTabAdapter: JsonAdapter<MenuTab> = moshi.adapter(MenuTab::class.java, emptySet(), "menuTab")

    val javaScriptInteractionModeAdapter: JsonAdapter<JavaScriptInteractionMode> = moshi.adapter(JavaScriptInteractionMode::class.java, emptySet(), "javaScriptInteractionMode")

    val integrationLevelAdapter: JsonAdapter<IntegrationLevel> = moshi.adapter(IntegrationLevel::class.java, emptySet(), "integrationLevel")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    val subServicesAdapter: JsonAdapter<List<SubService>> = moshi.adapter(Types.newParameterizedType(List::class.java, SubService::class.java), emptySet(), "subServices")

    @Volatile
    var constructorRef: Constructor<RootService>? = null

    /**
     * An explicit JSON null for a required key throws unexpectedNull at that key. An absent
     * required key throws missingProperty only after the whole object is read. Unknown keys are
     * skipped, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): RootService {
        reader.beginObject()
        var requiresAssertedLoginIdentity: Boolean? = null
        var validateSession: Boolean? = null
        var menuTab: MenuTab? = null
        var javaScriptInteractionMode: JavaScriptInteractionMode? = null
        var showSpinner: Boolean? = null
        var integrationLevel: IntegrationLevel? = null
        var url: String? = null
        var subServices: List<SubService>? = null
        // With all 32 bits set, every defaultable parameter takes its default. Only subServices
        // has a default, so only bit 7 (value 0x80) matters.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _requiresAssertedLoginIdentity = booleanAdapter.fromJson(reader)
                    requiresAssertedLoginIdentity = _requiresAssertedLoginIdentity ?: throw Util.unexpectedNull("requiresAssertedLoginIdentity", "requiresAssertedLoginIdentity", reader)
                }
                1 -> {
                    val _validateSession = booleanAdapter.fromJson(reader)
                    validateSession = _validateSession ?: throw Util.unexpectedNull("validateSession", "validateSession", reader)
                }
                2 -> {
                    val _menuTab = menuTabAdapter.fromJson(reader)
                    menuTab = _menuTab ?: throw Util.unexpectedNull("menuTab", "menuTab", reader)
                }
                3 -> {
                    val _javaScriptInteractionMode = javaScriptInteractionModeAdapter.fromJson(reader)
                    javaScriptInteractionMode = _javaScriptInteractionMode ?: throw Util.unexpectedNull("javaScriptInteractionMode", "javaScriptInteractionMode", reader)
                }
                4 -> {
                    val _showSpinner = booleanAdapter.fromJson(reader)
                    showSpinner = _showSpinner ?: throw Util.unexpectedNull("showSpinner", "showSpinner", reader)
                }
                5 -> {
                    // This branch assigns first and checks afterwards, unlike its siblings; the
                    // outcome is the same, because a null still throws before the loop continues.
                    integrationLevel = integrationLevelAdapter.fromJson(reader)
                    integrationLevel ?: throw Util.unexpectedNull("integrationLevel", "integrationLevel", reader)
                }
                6 -> {
                    val _url = stringAdapter.fromJson(reader)
                    url = _url ?: throw Util.unexpectedNull("url", "url", reader)
                }
                7 -> {
                    // JSON null is accepted here, so subServices can end up null either from the
                    // input or from the default.
                    subServices = subServicesAdapter.fromJson(reader)
                    // Clearing bit 7 makes the constructor use the value read, even if it is null,
                    // instead of the default. For example, -1 and 0xffffff7f gives 0xffffff7f,
                    // which has bit 7 at 0.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("DEPRECATION") val localConstructor: Constructor<RootService> = constructorRef
                ?: RootService::class.java.getDeclaredConstructor(Boolean::class.java, Boolean::class.java, MenuTab::class.java, JavaScriptInteractionMode::class.java, Boolean::class.java, IntegrationLevel::class.java, String::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // Arguments follow RootService's parameter order, then the mask and a null for the marker
        // parameter in the signature looked up above. The required-key checks sit inside the
        // argument list, so a missing key throws before anything is constructed.
        return localConstructor.newInstance(
                requiresAssertedLoginIdentity ?: throw Util.missingProperty("requiresAssertedLoginIdentity", "requiresAssertedLoginIdentity", reader),
                validateSession ?: throw Util.missingProperty("validateSession", "validateSession", reader),
                menuTab ?: throw Util.missingProperty("menuTab", "menuTab", reader),
                javaScriptInteractionMode ?: throw Util.missingProperty("javaScriptInteractionMode", "javaScriptInteractionMode", reader),
                showSpinner ?: throw Util.missingProperty("showSpinner", "showSpinner", reader),
                integrationLevel ?: throw Util.missingProperty("integrationLevel", "integrationLevel", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                subServices,
                mask0,
                null
        )
    }

    /**
     * A null RootService throws instead of being written; keys come out in the same order as the
     * options.
     */
    override fun toJson(writer: JsonWriter, value: RootService?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("requiresAssertedLoginIdentity")
        booleanAdapter.toJson(writer, value.requiresAssertedLoginIdentity)
        writer.name("validateSession")
        booleanAdapter.toJson(writer, value.validateSession)
        writer.name("menuTab")
        menuTabAdapter.toJson(writer, value.menuTab)
        writer.name("javaScriptInteractionMode")
        javaScriptInteractionModeAdapter.toJson(writer, value.javaScriptInteractionMode)
        writer.name("showSpinner")
        booleanAdapter.toJson(writer, value.showSpinner)
        writer.name("integrationLevel")
        integrationLevelAdapter.toJson(writer, value.integrationLevel)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("subServices")
        subServicesAdapter.toJson(writer, value.subServices)
        writer.endObject()
    }

    /**
     * The capacity of 33 is the exact length of GeneratedJsonAdapter(RootService): 21 + 11 + 1.
     */
    override fun toString(): String = StringBuilder(33).append("GeneratedJsonAdapter(").append("RootService").append(')').toString()
}
