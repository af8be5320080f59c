package com.lorvarex.sdk

import a.a.a.c.a.EChipMrzParser
import a.a.a.c.c.a.ValidationException
import a.a.a.e.MrzParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** The MRZ rules of ICAO 9303 (TD3) as the SDK reads them: fields, check digits, the chip's access key. */
class MrzParserTest {
    private val line1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
    private val line2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10"
    private val smith = "P<GBRSMITH<<JOHN".padEnd(44, '<')

    private fun failure(raw: String): String = try {
        EChipMrzParser().parse(raw)
        fail("no ValidationException for $raw")
        ""
    } catch (e: ValidationException) {
        e.message!!
    }

    @Test
    fun `the fields of the two lines, names without fillers`() {
        val mrz = MrzParser.parse("$line1\n$line2\n")!!
        assertEquals("P", mrz.documentCode)
        assertEquals("UTO", mrz.issuingCountry)
        assertEquals("ERIKSSON", mrz.surname)
        assertEquals("ANNA MARIA", mrz.givenNames)
        assertEquals("L898902C3", mrz.documentNumber)
        assertEquals("UTO", mrz.nationality)
        assertEquals("740812", mrz.dateOfBirth)
        assertEquals("F", mrz.sex)
        assertEquals("120415", mrz.dateOfExpiry)
        assertEquals("ZE184226B", mrz.personalNumber)
    }

    @Test
    fun `check digits weigh 7 3 1 with letters from 10 and the filler as 0`() {
        assertEquals(6, MrzParser.checkDigit("L898902C3"))
        assertEquals(5, MrzParser.checkDigit("123456<<<"))
        assertEquals(1, MrzParser.checkDigit("ZE184226B<<<<<"))
    }

    @Test
    fun `a changed character in any checked field fails that field's check`() {
        mapOf(3 to "document number", 15 to "date of birth", 23 to "date of expiry", 30 to "personal number", 43 to "composite")
            .forEach { (index, field) ->
                val changed = line2.replaceRange(index, index + 1, if (line2[index] == '1') "2" else "1")
                assertNull(MrzParser.parse("$line1\n$changed"))
                assertEquals("Check digit of the $field does not hold", failure("$line1\n$changed"))
            }
        // A check digit that is no digit at all
        assertNull(MrzParser.parse(line1 + "\n" + line2.replaceRange(9, 10, "<")))
    }

    @Test
    fun `an empty personal number may carry a filler for its check digit`() {
        val mrz = MrzParser.parse(smith + " 123456<<<5GBR8501019M3001019<<<<<<<<<<<<<<<2")
        assertNotNull(mrz)
        assertEquals("", mrz!!.personalNumber)
        assertEquals("123456", mrz.documentNumber)
    }

    @Test
    fun `text that is not a passport's two 44-character lines gives no MRZ`() {
        listOf(
            null, "", line1, "$line1\n$line2\n$line2", "$line1<\n$line2", "I" + line1.substring(1) + "\n" + line2,
            line1 + "\n" + line2.replace('B', '*'),
        ).forEach { raw ->
            assertNull(raw, MrzParser.parse(raw))
            if (raw != null) assertTrue(failure(raw).startsWith("Not the two"))
        }
    }

    @Test
    fun `the chip's access key is the document number without fillers and the two dates`() {
        val key = EChipMrzParser().parse(smith + "\n123456<<<5GBR8501019M3001019<<<<<<<<<<<<<<<2")
        assertEquals("123456", key.documentNumber)
        assertEquals("850101", key.dateOfBirth)
        assertEquals("300101", key.dateOfExpiry)
    }
}
