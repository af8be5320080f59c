package com.fenlalin.online.nhsonline

import java.io.Closeable
import java.io.IOException
import java.util.Random

import okio.Buffer
import okio.ByteString

/** Writes a web socket frame.  */
class WebSocketWriter(
    private val isClient: Boolean,
    private val sink: BufferedSink,
    private val random: Random,
    private val perMessageDeflate: Boolean,
    private val noContextTakeover: Boolean,
    private val minimumDeflateSize: Long
) : Closeable {
    /**
     * Set by writeClose even if writing the close frame throws. After that, both frame writers
     * throw "closed".
     */
    private var closed = false

    /** The [Buffer] of [sink]. Write to this and then flush/emit sink.  */
    private val sinkBuffer: Buffer

    /** Mask key for client frames.  */
    private val maskKey: ByteArray?

    /** Cursor used to mask client payloads in place.  */
    private val maskCursor: Buffer.a?

    /** Holds the message body before it is compressed and framed.  */
    private val messageBuffer: Buffer

    /** Lazily-created compressor for outbound messages, if necessary.  */
    private var deflater: MessageDeflater? = null

    init {
        sinkBuffer = sink.c()
        // Only client frames are masked. The !! on maskKey and maskCursor below depend on
        // isClient.
        maskKey = if (isClient) ByteArray(4) else null
        maskCursor = if (isClient) Buffer.a() else null
        messageBuffer = Buffer()
    }

    @Throws(IOException::class)
    fun writeClose(code: Int, reason: ByteString?) {
        var payload = ByteString.r
        if (code != 0 || reason != null) {
            // With a reason but a zero code, the two bytes of 0 are still written, but the call
            // below is skipped.
            if (code != 0) {
                WebSocketProtocol.a.c(code)
            }
            val buffer = Buffer()
            buffer.writeShort(code)
            if (reason != null) {
                buffer.s0(reason)
            }
            payload = buffer.t0()
        }

        try {
            // Close opcode.
            writeFrame(8, payload)
        } finally {
            closed = true
        }
    }

    /**
     * Writes `payload` as a single frame with `formatOpcode`. Flushes the writer before
     * returning.
     */
    @Throws(IOException::class)
    fun writeFrame(formatOpcode: Int, payload: ByteString) {
        if (closed) throw IOException("closed")

        val length = payload.r()
        // The length must fit in the 7-bit field of the second byte, so this path writes no
        // extended length.
        require(length <= 125L) { "Payload size must be less than or equal to 125" }

        // 0x80 is the final-fragment bit.
        sinkBuffer.writeByte(0x80 or formatOpcode)
        if (isClient) {
            // 0x80 is the mask bit.
            sinkBuffer.writeByte(length.toInt() or 0x80)
            // A fresh random key for every frame.
            random.nextBytes(maskKey!!)
            sinkBuffer.write(maskKey!!)

            if (length > 0) {
                // Records where the payload starts, so masking covers only the payload and not the
                // header bytes already in sinkBuffer.
                val payloadStart = sinkBuffer.size()
                sinkBuffer.s0(payload)

                sinkBuffer.l0(maskCursor!!)
                maskCursor.l(payloadStart)
                WebSocketProtocol.a.b(maskCursor, maskKey!!)
                maskCursor.close()
            }
        } else {
            sinkBuffer.writeByte(length.toInt())
            sinkBuffer.s0(payload)
        }

        // Every frame is flushed before returning.
        sink.flush()
    }

    override fun close() {
        if (deflater != null) {
            Util.closeQuietly(deflater!!)
        }
        Util.closeQuietly(sink)
    }

    @Throws(IOException::class)
    fun writePing(payload: ByteString) {
        // Ping opcode.
        writeFrame(9, payload)
    }

    @Throws(IOException::class)
    fun writePong(payload: ByteString) {
        // Pong opcode.
        writeFrame(10, payload)
    }

    /**
     * Writes `data` as a single message with `formatOpcode`. This may be compressed if
     * compression was negotiated. Flushes the writer before returning.
     */
    @Throws(IOException::class)
    fun writeMessageFrame(formatOpcode: Int, data: ByteString) {
        if (closed) throw IOException("closed")

        // Buffer the frame body in case it needs to be compressed.
        messageBuffer.s0(data)

        var b0 = 0x80 or formatOpcode
        // Compression is decided on the uncompressed size. Messages smaller than
        // minimumDeflateSize are sent as is.
        if (perMessageDeflate && data.r() >= minimumDeflateSize) {
            val deflater: MessageDeflater
            // One deflater is created on first use and reused for later messages.
            if (this.deflater != null) {
                deflater = this.deflater!!
            } else {
                deflater = MessageDeflater(noContextTakeover)
                this.deflater = deflater
            }
            deflater.deflate(messageBuffer)
            // 0x40 marks a compressed message.
            b0 = b0 or 0x40
        }

        // Measured after any compression, so the header carries the size actually sent.
        val length = messageBuffer.size()
        sinkBuffer.writeByte(b0)

        val maskBit = if (isClient) 0x80 else 0
        // Lengths above 125 use 126 for a 16-bit length or 127 for a 64-bit length.
        if (length <= 125L) {
            sinkBuffer.writeByte(maskBit or length.toInt())
        } else if (length <= 65535L) {
            sinkBuffer.writeByte(maskBit or 126)
            sinkBuffer.writeShort(length.toInt())
        } else {
            sinkBuffer.writeByte(maskBit or 127)
            sinkBuffer.W0(length)
        }

        if (isClient) {
            random.nextBytes(maskKey!!)
            sinkBuffer.write(maskKey!!)

            if (length > 0L) {
                messageBuffer.l0(maskCursor!!)
                // Offset 0, because messageBuffer holds only the payload, unlike sinkBuffer in
                // writeFrame.
                maskCursor.l(0L)
                WebSocketProtocol.a.b(maskCursor, maskKey!!)
                maskCursor.close()
            }
        }

        sinkBuffer.d0(messageBuffer, length)

        sink.flush()
    }
}
