/*
 * Reads and writes SubService as a JSON object with Moshi. fromJson walks the object once and
 * matches each name against the options table by index. It decodes each value with a per-type
 * adapter into a local nullable slot, and records in a bitmask which optional fields appeared. It
 * then builds the instance through the defaults constructor, which is looked up by reflection once
 * and cached in constructorRef. toJson writes the eight fields back in a fixed order with the same
 * adapters.
 */
package com.fenlalin.online.nhsonline.services.knownservices

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.fenlalin.online.nhsonline.services.knownservices.model.IntegrationLevel
import com.fenlalin.online.nhsonline.services.knownservices.model.JavaScriptInteractionMode
import com.fenlalin.online.nhsonline.services.knownservices.model.MenuTab
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for com.fenlalin.online.nhsonline.services.knownservices.SubService.
 */
public class SubServiceJsonAdapter(moshi: Moshi) : JsonAdapter<SubService>() {
    /**
     * Each position here is the index that selectName returns, so cases 0 to 7 in fromJson depend
     * on this order; reordering or inserting a name must be matched in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "requiresAssertedLoginIdentity",
        "validateSession",
        "menuTab",
        "javaScriptInteractionMode",
        "showSpinner",
        "integrationLevel",
        "path",
        "queryString")

    /**
     * One Boolean adapter serves all three flag fields; the last argument only names the field in
     * Moshi's error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "requiresAssertedLoginIdentity")

    private val menuTabAdapter: JsonAdapter<MenuTab> = moshi.adapter(MenuTab::class.java, emptySet(),
        "menuTab")

    private val javaScriptInteractionModeAdapter: JsonAdapter<JavaScriptInteractionMode> =
        moshi.adapter(JavaScriptInteractionMode::class.java, emptySet(),
        "javaScriptInteractionMode")

    private val integrationLevelAdapter: JsonAdapter<IntegrationLevel> =
        moshi.adapter(IntegrationLevel::class.java, emptySet(), "integrationLevel")

    /**
     * Shared by path and queryString, even though it is requested under the name path.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "path")

    @Volatile
    private var constructorRef: Constructor<SubService>? = null

    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SubService").append(')')
    }

    public override fun fromJson(reader: JsonReader): SubService {
        var requiresAssertedLoginIdentity: Boolean? = null
        var validateSession: Boolean? = null
        var menuTab: MenuTab? = null
        var javaScriptInteractionMode: JavaScriptInteractionMode? = null
        var showSpinner: Boolean? = null
        var integrationLevel: IntegrationLevel? = null
        var path: String? = null
        var queryString: String? = null
        // Every bit starts set, which the defaults constructor reads as "use the default". A bit
        // is cleared only when its field is read, so after parsing only the bits of absent
        // optional fields stay set. Bits 0 to 5 belong to parameters without defaults and have no
        // effect.
        var `mask$init0` = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // A name not in options returns -1 and is skipped together with its value, so extra
            // keys never make parsing fail.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails here at once, while a field
                    // that is absent altogether fails later through missingProperty.
                    requiresAssertedLoginIdentity = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("requiresAssertedLoginIdentity", "requiresAssertedLoginIdentity", reader)
                }
                1 -> {
                    validateSession = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("validateSession", "validateSession", reader)
                }
                2 -> {
                    menuTab = menuTabAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("menuTab", "menuTab", reader)
                }
                3 -> {
                    javaScriptInteractionMode = javaScriptInteractionModeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("javaScriptInteractionMode", "javaScriptInteractionMode", reader)
                }
                4 -> {
                    showSpinner = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("showSpinner", "showSpinner", reader)
                }
                5 -> {
                    integrationLevel = integrationLevelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("integrationLevel", "integrationLevel", reader)
                }
                6 -> {
                    // Unlike the required fields, a JSON null is kept as null here and still
                    // clears the bit, so an explicit null counts as present.
                    path = stringAdapter.fromJson(reader)
                    // $mask 0xffffffbf = (1 shl 6).inv()
                    `mask$init0` = `mask$init0` and 0xffffffbf.toInt()
                }
                7 -> {
                    queryString = stringAdapter.fromJson(reader)
                    // $mask 0xffffff7f = (1 shl 7).inv()
                    `mask$init0` = `mask$init0` and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<SubService> = this.constructorRef
            ?: SubService::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                MenuTab::class.java,
                JavaScriptInteractionMode::class.java,
                Boolean::class.javaPrimitiveType,
                IntegrationLevel::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Any required field that was never read throws here, checked in argument order, so if
        // several are absent the error names the first of them. The mask and a trailing null fill
        // the two extra parameters of the defaults constructor.
        return localConstructor.newInstance(
            requiresAssertedLoginIdentity ?: throw
                Util.missingProperty("requiresAssertedLoginIdentity", "requiresAssertedLoginIdentity", reader),
            validateSession ?: throw
                Util.missingProperty("validateSession", "validateSession", reader),
            menuTab ?: throw
                Util.missingProperty("menuTab", "menuTab", reader),
            javaScriptInteractionMode ?: throw
                Util.missingProperty("javaScriptInteractionMode", "javaScriptInteractionMode", reader),
            showSpinner ?: throw
                Util.missingProperty("showSpinner", "showSpinner", reader),
            integrationLevel ?: throw
                Util.missingProperty("integrationLevel", "integrationLevel", reader),
            path,
            queryString,
            `mask$init0`,
            null
        )
    }

    /**
     * Names all eight fields in the order of the options table, whatever their values; a null
     * SubService is rejected with a NullPointerException rather than being written as JSON null.
     */
    public override fun toJson(writer: JsonWriter, value: SubService?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        writer.name("path")
        stringAdapter.toJson(writer, value.path)
        writer.name("queryString")
        stringAdapter.toJson(writer, value.queryString)
        writer.endObject()
    }
}
