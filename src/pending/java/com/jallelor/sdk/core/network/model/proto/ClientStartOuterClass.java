package com.jallelor.sdk.core.network.model.proto;

import android.os.SystemClock;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Struct;
import com.jallelor.sdk.core.flow.ElapsedTicker;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientStartOuterClass {
    public interface ClientStartOrBuilder extends MessageLiteOrBuilder {
    }

    public static int processStartTime = 0;
    public static int callCount = 0;

    public static int getProcessStartTime() {
        int currentCounter = callCount;
        int divisor = 6710259;
        int remainder = currentCounter % divisor;
        int nextCounter = currentCounter + 1;
        callCount = nextCounter;

        if (remainder != 0) {
            return processStartTime;
        } else {
            processStartTime = (int) android.os.Process.getStartElapsedRealtime();
            return processStartTime;
        }
    }

    public static final class ClientStart extends
            GeneratedMessageLite<ClientStart, ClientStart.Builder> implements
            ClientStartOrBuilder {
        // State counters; their parity decides the throwing branches below.
        private static int stateCounter = 1;
        private static int initSeed;
        private static int stateShadow;
        private static volatile Parser<ClientStart> PARSER;
        private int bitField0_;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static final ClientStart DEFAULT_INSTANCE;
        private static int initCounter;
        private Struct payload_;

        static {
            initCounter = 1;
            DEFAULT_INSTANCE = new ClientStart();
            GeneratedMessageLite.registerDefaultInstance(ClientStart.class, DEFAULT_INSTANCE);
            int seeded = initSeed + 111;
            initCounter = seeded % 128;
            if (seeded % 2 == 0) {
                throw null;
            }
        }

        private ClientStart() {
        }

        public static ClientStart defaultInstanceForBuilder() {
            int state = stateCounter;
            int stepped = (state & 0x35) + (state | 0x35);
            int reduced = stepped % 128;
            stateShadow = reduced;
            ClientStart start;
            if (stepped % 2 != 0) {
                start = DEFAULT_INSTANCE;
                int fault = 50 / 0;
            } else {
                start = DEFAULT_INSTANCE;
            }
            stateCounter = (((reduced ^ 0xf | reduced & 0xf) << 1) - ~-(~reduced & 0xf | reduced & ~0xf) - 1) % 128;
            return start;
        }

        public static void setPayloadOf(ClientStart start, Struct struct) {
            int shadow = stateShadow;
            int doubled = (shadow ^ 0x59 | shadow & 0x59) << 1;
            int negated = -(~shadow & 0x59 | shadow & ~0x59);
            stateCounter = ((doubled & negated) + (negated | doubled)) % 128;
            start.setPayload(struct);
            int state = stateCounter;
            int common = state & 0x51;
            stateShadow = (common - ~(state ^ 0x51 | common) - 1) % 128;
        }

        public static void mergePayloadOf(ClientStart start, Struct struct) {
            int stepped = stateShadow + 33;
            stateCounter = stepped % 128;
            int parity = stepped % 2;
            start.mergePayload(struct);
            if (parity == 0) {
                throw null;
            }
        }

        public static void clearPayloadOf(ClientStart start) {
            int shadow = stateShadow;
            int common = shadow & 0x67;
            int combined = shadow ^ 0x67 | common;
            int stepped = (common ^ combined) + ((combined & common) << 1);
            stateCounter = stepped % 128;
            int parity = stepped % 2;
            start.clearPayload();
            if (parity == 0) {
                throw null;
            }
            int shadowAfter = stateShadow;
            int commonAfter = shadowAfter & 0x2f;
            int combinedAfter = -(-(shadowAfter ^ 0x2f | commonAfter));
            int steppedAfter = (commonAfter & combinedAfter) + (combinedAfter | commonAfter);
            stateCounter = steppedAfter % 128;
            if (steppedAfter % 2 == 0) {
                throw null;
            }
        }

        private void clearPayload() {
            int state = stateCounter;
            int doubled = (state ^ 0x21 | state & 0x21) << 1;
            int negated = -(~state & 0x21 | state & ~0x21);
            int shadow = stateShadow = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;

            payload_ = null;
            bitField0_ = bitField0_ & ~1;

            stateCounter = (shadow + 3) % 128;
        }

        public static ClientStart getDefaultInstance() {
            int state = stateCounter;
            int common = state & 0x79;
            int shadow = (((state | 0x79) & ~common) + (common << 1)) % 128;
            stateShadow = shadow;
            ClientStart defaultInstance = DEFAULT_INSTANCE;
            int mixed = (shadow ^ 0x5a) + ((shadow & 0x5a) << 1);
            stateCounter = (~mixed + (mixed << 1)) % 128;
            return defaultInstance;
        }

        private void mergePayload(Struct struct) {
            int state = stateCounter;
            int flipped = state ^ 0x21;
            int doubled = (state & 0x21 | flipped) << 1;
            int negated = -flipped;
            stateShadow = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;

            Struct payload = payload_;
            if (payload != null) {
                int stepped = (state & 0xf) + (state | 0xf);
                stateShadow = stepped % 128;
                if (stepped % 2 != 0) {
                    Struct.getDefaultInstance();
                    throw null;
                }
                if (payload != Struct.getDefaultInstance()) {
                    int shadow = stateShadow;
                    int flippedShadow = shadow & ~0x39 | ~shadow & 0x39;
                    int carry = (shadow & 0x39) << 1;
                    int merged = ((flippedShadow | carry) << 1) - (carry ^ flippedShadow);
                    stateCounter = merged % 128;
                    if (merged % 2 == 0) {
                        payload_ =
                                Struct.newBuilder(payload_)
                                        .mergeFrom(struct)
                                        .buildPartial();
                        int fault = 70 / 0;
                    } else {
                        payload_ =
                                Struct.newBuilder(payload_)
                                        .mergeFrom(struct)
                                        .buildPartial();
                    }
                    int shadowAfter = stateShadow;
                    int flippedAfter = shadowAfter & ~1 | ~shadowAfter & 1;
                    int carryAfter = (shadowAfter & 1) << 1;
                    stateCounter = ((flippedAfter ^ carryAfter) + ((carryAfter & flippedAfter) << 1)) % 128;
                } else {
                    payload_ =
                            struct;
                    stateCounter = (stateShadow + 27) % 128;
                }
            } else {
                payload_ =
                        struct;
                stateCounter = (stateShadow + 27) % 128;
            }

            bitField0_ = (bitField0_ ^ 1) | (bitField0_ & 1);

            int stepped = -2 - ~(stateShadow + 108);
            stateCounter = stepped % 128;
            if (stepped % 2 == 0) {
                throw null;
            }
        }

        public static Builder newBuilder() {
            int state = stateCounter;
            int common = state & 0x73;
            stateShadow = (((state | 0x73) & ~common) + (common << 1)) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
            int stateAfter = stateCounter;
            int commonAfter = stateAfter & 0x19;
            int combined = stateAfter ^ 0x19 | commonAfter;
            int stepped = (commonAfter & combined) + (combined | commonAfter);
            stateShadow = stepped % 128;
            if (stepped % 2 != 0) {
                int fault = 98 / 0;
            }
            return builder;
        }

        public static Builder newBuilder(ClientStart clientStart) {
            int state = stateCounter;
            int flipped = state & ~0x57 | ~state & 0x57;
            int carry = -(-((state & 0x57) << 1));
            stateShadow = ((flipped & carry) + (carry | flipped)) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(clientStart);
            int stateAfter = stateCounter;
            int stepped = ((stateAfter | 0x71) << 1) - (stateAfter ^ 0x71);
            stateShadow = stepped % 128;
            if (stepped % 2 != 0) {
                throw null;
            }
            return builder;
        }

        public static ClientStart parseDelimitedFrom(InputStream inputStream) throws IOException {
            int state = stateCounter;
            int combined = state | 0x49;
            int stepped = (combined << 1) - (~(state & 0x49) & combined);
            stateShadow = stepped % 128;
            int parity = stepped % 2;
            ClientStart parsed = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            if (parity != 0) {
                int fault = 18 / 0;
            }
            int stateAfter = stateCounter;
            int flipped = stateAfter ^ 0x79;
            int steppedAfter = ((stateAfter & 0x79 | flipped) << 1) - ~-flipped - 1;
            stateShadow = steppedAfter % 128;
            if (steppedAfter % 2 != 0) {
                throw null;
            }
            return parsed;
        }

        public static ClientStart parseDelimitedFrom(InputStream inputStream,
                                                     ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            int state = stateCounter;
            int stepped = (state & 0x49) + (state | 0x49);
            stateShadow = stepped % 128;
            int parity = stepped % 2;
            ClientStart parsed = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                    extensionRegistryLite);
            if (parity != 0) {
                int fault = 96 / 0;
            }
            return parsed;
        }

        public static ClientStart parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            int shadow = stateShadow;
            int stepped = (shadow & ~0x1f | ~shadow & 0x1f) + ((shadow & 0x1f) << 1);
            stateCounter = stepped % 128;
            int parity = stepped % 2;
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            if (parity == 0) {
                throw null;
            }
            return parsed;
        }

        public static ClientStart parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            stateShadow = (stateCounter + 83) % 128;
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
            int stepped = stateCounter + 99;
            stateShadow = stepped % 128;
            if (stepped % 2 != 0) {
                throw null;
            }
            return parsed;
        }

        public static ClientStart parseFrom(ByteString byteString)
                throws InvalidProtocolBufferException {
            int shadow = stateShadow;
            int doubled = (shadow ^ 0x4b | shadow & 0x4b) << 1;
            int negated = -(~shadow & 0x4b | shadow & ~0x4b);
            int stepped = (doubled ^ negated) + ((negated & doubled) << 1);
            stateCounter = stepped % 128;
            int parity = stepped % 2;
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            if (parity == 0) {
                throw null;
            }
            int shadowAfter = stateShadow;
            int common = shadowAfter & 0x69;
            int steppedAfter = ((shadowAfter ^ 0x69 | common) << 1) - ((shadowAfter | 0x69) & ~common);
            stateCounter = steppedAfter % 128;
            if (steppedAfter % 2 == 0) {
                int fault = 59 / 0;
            }
            return parsed;
        }

        public static ClientStart parseFrom(
                ByteString byteString,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            int state = stateCounter;
            int common = state & 0x3d;
            int stepped = ((state | 0x3d) & ~common) + (common << 1);
            stateShadow = stepped % 128;
            if (stepped % 2 != 0) {
                ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
                int fault = 35 / 0;
                return parsed;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static ClientStart parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            int shadow = stateShadow;
            int stepped = ((shadow ^ 0x55 | shadow & 0x55) << 1) - ~-(~shadow & 0x55 | shadow & ~0x55) - 1;
            stateCounter = stepped % 128;
            int parity = stepped % 2;
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            if (parity == 0) {
                throw null;
            }
            int shadowAfter = stateShadow;
            stateCounter = ((shadowAfter & 0x3f) + (shadowAfter | 0x3f)) % 128;
            return parsed;
        }

        public static ClientStart parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            int state = stateCounter;
            int common = state & 1;
            int stepped = ((state | 1) & ~common) + (common << 1);
            stateShadow = stepped % 128;
            if (stepped % 2 != 0) {
                ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
                throw null;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static ClientStart parseFrom(InputStream inputStream) throws IOException {
            stateShadow = (stateCounter + 23) % 128;
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int state = stateCounter;
            stateShadow = (((state | 0x46) << 1) - (state ^ 0x46) - 1) % 128;
            return parsed;
        }

        public static ClientStart parseFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            int shadow = stateShadow;
            int common = shadow & 0x75;
            stateCounter = (((shadow ^ 0x75 | common) << 1) - ~-((shadow | 0x75) & ~common) - 1) % 128;
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int shadowAfter = stateShadow;
            int doubled = (shadowAfter ^ 0x3d | shadowAfter & 0x3d) << 1;
            int negated = -(~shadowAfter & 0x3d | shadowAfter & ~0x3d);
            int stepped = ((doubled | negated) << 1) - (negated ^ doubled);
            stateCounter = stepped % 128;
            if (stepped % 2 == 0) {
                throw null;
            }
            return parsed;
        }

        public static ClientStart parseFrom(CodedInputStream codedInputStream) throws IOException {
            ElapsedTicker.nextStartTime();
            ElapsedTicker.nextStartTime();
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            int state = stateCounter;
            int flipped = state & ~0x1b | ~state & 0x1b;
            int carry = (state & 0x1b) << 1;
            stateShadow = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
            return parsed;
        }

        public static ClientStart parseFrom(
                CodedInputStream codedInputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            int shadow = stateShadow;
            stateCounter = ((shadow ^ 0x21) + ((shadow & 0x21) << 1)) % 128;
            ClientStart parsed = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            int state = stateCounter;
            int flipped = state & ~0xd | ~state & 0xd;
            int carry = -(-((state & 0xd) << 1));
            stateShadow = ((flipped & carry) + (carry | flipped)) % 128;
            return parsed;
        }

        public static com.google.protobuf.Parser<ClientStart> parser() {
            int shadow = stateShadow;
            stateCounter = ((shadow & ~0x67 | ~shadow & 0x67) - ~-(-((shadow & 0x67) << 1)) - 1) % 128;
            com.google.protobuf.Parser<ClientStart> parser =
                    DEFAULT_INSTANCE.getParserForType();
            int shadowAfter = stateShadow;
            stateCounter = (((shadowAfter | 0x11) << 1) - (shadowAfter ^ 0x11)) % 128;
            return parser;
        }

        private void setPayload(
                Struct struct) {
            int state = stateCounter;
            stateShadow = (((state | 0x34) << 1) - (state ^ 0x34) - 1) % 128;
            payload_ = struct;

            bitField0_ |= 1;

            // Check over two ticker readings; throws when the left side is not greater.
            int tick = ElapsedTicker.nextStartTime();
            int notTick = ~tick;
            int tickOrMask = notTick ^ 0xdc79df72 | notTick & 0xdc79df72;
            int invertedOrMask = (tickOrMask | ~tickOrMask) & ~tickOrMask;
            int overlapLow = 0x3060005 & invertedOrMask;
            int exclusiveLow = (invertedOrMask | 0x3060005) & ~overlapLow;
            int scaledLow = -(-((exclusiveLow & overlapLow | exclusiveLow ^ overlapLow) * -712));
            int offsetLow = ((0x98da738f | scaledLow) << 1) - (scaledLow ^ 0x98da738f);
            int tickOrHigh = 0x68817eba | notTick;
            int blendedHigh = 0x2386208d & tickOrHigh | ~tickOrHigh & 0xdc79df72;
            int overlapHigh = tickOrHigh & 0xdc79df72;
            int unionHigh = overlapHigh & blendedHigh | blendedHigh ^ overlapHigh;
            int invertedHigh = (unionHigh | ~unionHigh) & ~unionHigh;
            int tickXorWide = 0xdf7fdf77 ^ tick;
            int tickAndWide = 0xdf7fdf77 & tick;
            int norWide = ~(tickAndWide & tickXorWide | tickXorWide ^ tickAndWide);
            int scaledHigh = -(-((invertedHigh & norWide | (~norWide & invertedHigh | ~invertedHigh & norWide)) * -712));
            int partialLeft = (offsetLow & scaledHigh) + (scaledHigh | offsetLow);
            int clearedTick = (tick | notTick) & ~tick;
            int overlapCleared = clearedTick & 0xdc79df72;
            int exclusiveCleared = (clearedTick | 0xdc79df72) & ~overlapCleared;
            int norCleared = ~(exclusiveCleared & overlapCleared | exclusiveCleared ^ overlapCleared);
            int maskedCleared = 0x68817eba & norCleared;
            int scaledCleared = -(-(((norCleared | 0x68817eba) & ~maskedCleared | maskedCleared) * 712));
            int commonLeft = partialLeft & scaledCleared;
            int doubledLeft = (partialLeft ^ scaledCleared | commonLeft) << 1;
            int negatedLeft = -((scaledCleared | partialLeft) & ~commonLeft);
            int leftSide = ((doubledLeft | negatedLeft) << 1) - (negatedLeft ^ doubledLeft);
            int secondTick = ElapsedTicker.nextStartTime();
            int notSecond = ~secondTick;
            int norSecondLow = ~(0x816268d2 & notSecond | 0x816268d2 ^ notSecond);
            int invertedSecond = ~secondTick;
            int blendSecond = 0x7e9ff72d & invertedSecond | 0x816008d2 & secondTick;
            int overlapSecond = 0x7e9ff72d & secondTick;
            int unionSecond = overlapSecond & blendSecond | blendSecond ^ overlapSecond;
            int invertedUnion = (unionSecond | ~unionSecond) & ~unionSecond;
            int exclusivePair = ~invertedUnion & norSecondLow | ~norSecondLow & invertedUnion;
            int overlapPair = norSecondLow & invertedUnion;
            int scaledPair = -(-((overlapPair & exclusivePair | exclusivePair ^ overlapPair) * -831));
            int maskedScaled = 0xcaa99302 & scaledPair;
            int overlapWide = 0xe7fe6ad3 & secondTick;
            int exclusiveWide = (0xe7fe6ad3 | secondTick) & ~overlapWide;
            int unionWide = exclusiveWide & overlapWide | exclusiveWide ^ overlapWide;
            int partialRight = -2 - ~(maskedScaled - ~(scaledPair ^ 0xcaa99302 | maskedScaled) - 1 - ~(((unionWide | ~unionWide) & ~unionWide) * -1662));
            int norSecondHigh = ~(notSecond & 0x99619dfe | 0x99619dfe ^ notSecond);
            int blendHigh = invertedSecond & 0x669e6201 | 0x99619dfe & secondTick;
            int overlapHighSecond = 0x669e6201 & secondTick;
            int unionHighSecond = blendHigh & overlapHighSecond | blendHigh ^ overlapHighSecond;
            int invertedHighSecond = (unionHighSecond | ~unionHighSecond) & ~unionHighSecond;
            int exclusiveHighPair = norSecondHigh ^ invertedHighSecond;
            int overlapHighPair = norSecondHigh & invertedHighSecond;
            int unionHighPair = overlapHighPair & exclusiveHighPair | exclusiveHighPair ^ overlapHighPair;
            int unionMid = secondTick & 0x7e9d972d | 0x7e9d972d ^ secondTick;
            int invertedMid = (unionMid | ~unionMid) & ~unionMid;
            int exclusiveMid = ~invertedMid & unionHighPair | ~unionHighPair & invertedMid;
            int overlapMid = invertedMid & unionHighPair;
            int scaledMid = -~((overlapMid & exclusiveMid | exclusiveMid ^ overlapMid) * 831);
            int rightSide = (partialRight ^ scaledMid) + ((scaledMid & partialRight) << 1);
            if (leftSide <= ~rightSide + (rightSide << 1)) {
                throw null;
            }
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<ClientStart, Builder> implements
                ClientStartOrBuilder {
            private static int stateCounter = 1;
            private static int stateShadow;
            public static int cachedUptime;
            public static int uptimeCallCount;

            private Builder() {
                super(ClientStart.defaultInstanceForBuilder());
            }

            public static int getUptime() {
                int count = uptimeCallCount;
                int divisor = 7474325;
                int remainder = count % divisor;
                uptimeCallCount = count + 1;

                if (remainder != 0) {
                    return cachedUptime;
                }
                return cachedUptime = (int) SystemClock.uptimeMillis();
            }

            public Builder setPayload(
                    Struct payload) {
                int shadow = stateShadow;
                stateCounter = ((shadow & 0x5f) + (shadow | 0x5f)) % 128;
                copyOnWrite();
                ClientStart.setPayloadOf(instance, payload);
                int shadowAfter = stateShadow;
                int common = shadowAfter & 0x2b;
                stateCounter = (common + (shadowAfter ^ 0x2b | common)) % 128;
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(
                MethodToInvoke startTag,
                Object field0_,
                Object payload_) {
            switch (startTag) {
                case NEW_MUTABLE_INSTANCE:
                    {
                        return new ClientStart();
                    }
                case NEW_BUILDER:
                    {
                        return new Builder();
                    }
                case BUILD_MESSAGE_INFO:
                    {
                        Object[] objects =
                                new Object[] {
                                        "bitField0_",
                                        "payload_"
                                };
                        String info =
                                "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }

                case GET_DEFAULT_INSTANCE:
                    {
                        return DEFAULT_INSTANCE;
                    }
                case GET_PARSER:
                    {
                        com.google.protobuf.Parser<ClientStart> parser = PARSER;
                        if (parser == null) {
                            synchronized (ClientStart.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<ClientStart>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                case GET_MEMOIZED_IS_INITIALIZED:
                    {
                        return (byte) 1;
                    }
                case SET_MEMOIZED_IS_INITIALIZED:
                    {
                        return null;
                    }
            }
            throw new UnsupportedOperationException();
        }

        public final boolean hasPayload() {
            int state = stateCounter;
            int stepped = state + 89;
            int shadow = stepped % 128;
            stateShadow = shadow;
            if (stepped % 2 != 0 || (bitField0_ & 1) == 0) {
                int steppedFalse = (shadow & ~0x17 | ~shadow & 0x17) + ((shadow & 0x17) << 1);
                stateCounter = steppedFalse % 128;
                if (steppedFalse % 2 == 0) {
                    int fault = 70 / 0;
                }
                return false;
            }
            int steppedTrue = (state & 0x5f) + (state | 0x5f);
            stateShadow = steppedTrue % 128;
            if (steppedTrue % 2 != 0) {
                throw null;
            }
            return true;
        }

        public final Struct getPayload() {
            int state = stateCounter;
            int stepped = -2 - ~(state + 70);
            int shadow = stepped % 128;
            stateShadow = shadow;
            if (stepped % 2 != 0) {
                throw null;
            }
            Struct payload = payload_;
            if (payload == null) {
                int flipped = shadow ^ 0x53;
                stateCounter = (((shadow & 0x53 | flipped) << 1) - flipped) % 128;
                Struct defaultInstance = Struct.getDefaultInstance();
                int shadowAfter = stateShadow;
                int flippedAfter = shadowAfter ^ 0x43;
                int doubled = (shadowAfter & 0x43 | flippedAfter) << 1;
                int negated = -flippedAfter;
                stateCounter = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
                return defaultInstance;
            }
            int common = state & 0x67;
            int steppedAfter = common + (state ^ 0x67 | common);
            stateShadow = steppedAfter % 128;
            if (steppedAfter % 2 != 0) {
                int fault = 98 / 0;
            }
            return payload;
        }
    }
}
