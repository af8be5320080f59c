package com.jallelor.sdk.core.network.model.proto;

import android.os.Process;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Struct;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientLuxOuterClass {
    public static int counter;
    public static int cachedCpuTime;

    // Refreshes the cached CPU time once every 5069291 calls.
    public static int sampledCpuTime() {
        int i = counter;
        int i2 = i % 5069291;
        counter = i + 1;
        return i2 != 0 ? cachedCpuTime : (cachedCpuTime = (int) Process.getElapsedCpuTime());
    }

    // The names the dispatch tables' callers give the cached CPU time.
    public static int getCpuTime() { return sampledCpuTime(); }
    public static int nextSeed() { return sampledCpuTime(); }
    public static int nextKey() { return sampledCpuTime(); }
    public static int seed() { return sampledCpuTime(); }
    public static int nextInt() { return sampledCpuTime(); }
    public static int token() { return sampledCpuTime(); }
    public static int uk() { return sampledCpuTime(); }
    public static int selectorKey() { return sampledCpuTime(); }
    public static int dispatchKey() { return sampledCpuTime(); }
    public static int dispatchValue() { return sampledCpuTime(); }
    public static int opaqueInt() { return sampledCpuTime(); }

    public interface ClientLuxOrBuilder extends MessageLiteOrBuilder {
    }


    public static final class ClientLux extends GeneratedMessageLite<ClientLux, ClientLux.ClientLuxBuilder>
            implements ClientLuxOrBuilder {
        private static int initState = 0;
        private static int initIndex = 1;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static int stateFlag = 1;
        private static final ClientLux DEFAULT_INSTANCE = new ClientLux();
        private int bitField0_;
        private Struct payload_;

        private ClientLux() {
        }

        @SuppressWarnings({"unchecked", "nullness"})
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg,
                Object arg2) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ClientLux();
                }
                case NEW_BUILDER: {
                    return new ClientLuxBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "payload_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<ClientLux> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientLux.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ClientLux>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * <code>.google.protobuf.Struct payload = 1;</code>
         */
        public final boolean hasPayload() {
            int i = stateIndex;
            int i1 = i & 113;
            int i2 = i ^ 113 | i1;
            int i3 = (i1 ^ i2) + ((i1 & i2) << 1);
            int i4 = i3 % 128;
            stateFlag = i4;
            if (i3 % 2 == 0 ? (bitField0_ & 1) != 0 : (bitField0_ & 1) != 0) {
                int i5 = i & 81;
                int i6 = i | 81;
                stateFlag = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
                return true;
            }
            int i5 = i4 & 83;
            stateIndex = (i5 + (i4 ^ 83 | i5)) % 128;
            return false;
        }

        /**
         * <code>.google.protobuf.Struct payload = 1;</code>
         */
        public final Struct getPayload() {
            int i = stateFlag;
            int i1 = i ^ 13;
            int i2 = (((i & 13 | i1) << 1) - i1) % 128;
            stateIndex = i2;
            Struct struct = payload_;
            if (struct == null) {
                int i3 = ((i ^ 5 | i & 5) << 1) - ~-(~i & 5 | i & ~5) - 1;
                stateIndex = i3 % 128;
                if (i3 % 2 != 0) {
                    Struct.getDefaultInstance();
                    throw null;
                }
                Struct defaultInstance = Struct.getDefaultInstance();
                int i4 = stateFlag;
                int i5 = i4 & 57;
                int i6 = ((i4 | 57) & ~i5) + (i5 << 1);
                stateIndex = i6 % 128;
                if (i6 % 2 != 0) {
                    throw null;
                }
                return defaultInstance;
            }
            int i3 = i2 & 123;
            int i4 = (i2 | 123) & ~i3;
            int i5 = i3 << 1;
            int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
            stateFlag = i6 % 128;
            if (i6 % 2 == 0) {
                int i7 = 56 / 0;
            }
            return struct;
        }

        /**
         * <code>.google.protobuf.Struct payload = 1;</code>
         */
        private void setPayload(Struct struct) {
            int i = stateFlag;
            int i1 = (i ^ 51 | i & 51) << 1;
            int i2 = -(i & ~51 | ~i & 51);
            int i3 = (i1 & i2) + (i1 | i2);
            stateIndex = i3 % 128;
            int bits;
            if (i3 % 2 != 0) {
                this.payload_ = struct;
                bits = bitField0_;
            } else {
                payload_ = struct;
                int i4 = bitField0_;
                bits = i4 & 1 | (i4 & ~1 | ~i4 & 1);
            }
            bitField0_ = bits;
            stateIndex = (((i ^ 23 | i & 23) << 1) - ~-(~i & 23 | i & ~23) - 1) % 128;
        }

        /**
         * <code>.google.protobuf.Struct payload = 1;</code>
         */
        private void mergePayload(Struct struct) {
            int i = stateFlag;
            int i1 = i ^ 85;
            int i2 = (i & 85 | i1) << 1;
            int i3 = -i1;
            int i4 = ((i2 & i3) + (i2 | i3)) % 128;
            stateIndex = i4;
            if (payload_ != null) {
                stateFlag = ((i4 & 7) + (i4 | 7)) % 128;
                if (payload_ != Struct.getDefaultInstance()) {
                    int i5 = stateFlag;
                    stateIndex = ((i5 & 43) + (i5 | 43)) % 128;
                    this.payload_ = Struct.newBuilder(payload_).mergeFrom(struct)
                            .buildPartial();
                    int i6 = stateIndex;
                    stateFlag = ((i6 & ~63 | ~i6 & 63) + ((i6 & 63) << 1)) % 128;
                } else {
                    this.payload_ = struct;
                    int i5 = stateFlag;
                    int i6 = i5 & 53;
                    stateIndex = (((i5 | 53) & ~i6) - ~(i6 << 1) - 1) % 128;
                }
            } else {
                this.payload_ = struct;
                int i5 = stateFlag;
                int i6 = i5 & 53;
                stateIndex = (((i5 | 53) & ~i6) - ~(i6 << 1) - 1) % 128;
            }
            int i6 = bitField0_;
            bitField0_ = i6 & 1 | (i6 & ~1 | ~i6 & 1);
            int i7 = stateFlag;
            stateIndex = ((i7 ^ 78) + ((i7 & 78) << 1) - 1) % 128;
        }

        /**
         * <code>.google.protobuf.Struct payload = 1;</code>
         */
        private void clearPayload() {
            int i = stateIndex;
            int i1 = (i & 71) - ~(i | 71) - 1;
            int i2 = i1 % 128;
            stateFlag = i2;
            int bits;
            if (i1 % 2 == 0) {
                payload_ = null;
                bits = bitField0_ & 104;
            } else {
                payload_ = null;
                bits = bitField0_ & ~1;
            }
            bitField0_ = bits;
            stateIndex = ((i2 & 55) + (i2 | 55)) % 128;
        }

        public static ClientLux getDefaultInstance() {
            int i = stateFlag;
            int i1 = i ^ 5;
            int i2 = ((i & 5 | i1) << 1) - ~-i1 - 1;
            stateIndex = i2 % 128;
            if (i2 % 2 != 0) {
                ClientLux clientLux = DEFAULT_INSTANCE;
                int i3 = 24 / 0;
                return clientLux;
            }
            return DEFAULT_INSTANCE;
        }

        public static Parser<ClientLux> parser() {
            int i = stateIndex;
            int i1 = i & 51;
            int i2 = -(-(i ^ 51 | i1));
            stateFlag = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
            Parser<ClientLux> parserForType = DEFAULT_INSTANCE.getParserForType();
            int i3 = stateFlag;
            int i4 = i3 & 35;
            stateIndex = (((i3 | 35) & ~i4) - ~(i4 << 1) - 1) % 128;
            return parserForType;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(ClientLux.class, DEFAULT_INSTANCE);
            int i = initState;
            int i1 = i & 81;
            int i2 = -(-(i | 81));
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            initIndex = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
        }

        public static final class ClientLuxBuilder
                extends GeneratedMessageLite.Builder<ClientLux, ClientLuxBuilder>
                implements ClientLuxOrBuilder {
            private static int builderStateFlag = 1;
            private static int builderStateIndex;

            /**
             * <code>.google.protobuf.Struct payload = 1;</code>
             */
            public final ClientLuxBuilder setPayload2(Struct struct) {
                int i = builderStateIndex;
                int i2 = i | 79;
                builderStateFlag = ((i2 << 1) - ~-(~(i & 79) & i2) - 1) % 128;
                copyOnWrite();
                instance.setPayload(struct);
                int i3 = builderStateIndex;
                int i4 = (i3 & 63) + (i3 | 63);
                builderStateFlag = i4 % 128;
                if (i4 % 2 == 0) {
                    throw null;
                }
                return this;
            }

            private ClientLuxBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }

        public static ClientLuxBuilder newBuilder() {
            int i = stateIndex;
            int i1 = i & 13;
            int i2 = (i ^ 13 | i1) << 1;
            int i3 = -((i | 13) & ~i1);
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            stateFlag = i4 % 128;
            int i5 = i4 % 2;
            ClientLuxBuilder createBuilder = DEFAULT_INSTANCE.createBuilder();
            if (i5 == 0) {
                throw null;
            }
            int i6 = stateFlag;
            int i7 = i6 & 45;
            int i8 = (i6 ^ 45 | i7) << 1;
            int i9 = -((i6 | 45) & ~i7);
            int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
            stateIndex = i10 % 128;
            if (i10 % 2 != 0) {
                int i11 = 19 / 0;
            }
            return createBuilder;
        }

        public static ClientLuxBuilder newBuilder(ClientLux clientLux) {
            int i = stateFlag;
            stateIndex = ((i & 105) + (i | 105)) % 128;
            ClientLuxBuilder clientLuxBuilder = DEFAULT_INSTANCE.createBuilder(clientLux);
            int i2 = stateIndex;
            int i3 = i2 & 21;
            int i4 = ((i2 ^ 21 | i3) << 1) - ~-((i2 | 21) & ~i3) - 1;
            stateFlag = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 33 / 0;
            }
            return clientLuxBuilder;
        }

        public static ClientLux parseDelimitedFrom(InputStream stream) throws IOException {
            int i = stateFlag;
            int i1 = i & 41;
            int i2 = i ^ 41 | i1;
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            stateIndex = i3 % 128;
            int i4 = i3 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
            if (i4 != 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry)
                throws IOException {
            int seed = sampledCpuTime();
            int i = ~seed;
            int i1 = (seed | i) & ~seed;
            int i2 = ~(i1 & 0x67703fd4 | ~i1 & 0x988fc02b | i1 & 0x988fc02b);
            int i3 = -(-((i2 & 0xe6853e23 | (~i2 & 0xe6853e23 | 0x197ac1dc & i2)) * 764));
            int i4 = (0xe0cb9dba & i3) + (i3 | 0xe0cb9dba);
            int i5 = i1 ^ 0xe6853e23;
            int i6 = i1 & 0xe6853e23;
            int i7 = i6 & i5 | i5 ^ i6;
            int i8 = (i7 | ~i7) & ~i7;
            int i9 = 0x180ac008 ^ i8;
            int i10 = i8 & 0x180ac008;
            int i11 = -(-((i10 & i9 | i9 ^ i10) * -1528));
            int i12 = i4 | i11;
            int i13 = i12 << 1;
            int i14 = -(~(i11 & i4) & i12);
            int i15 = ((i13 | i14) << 1) - (i14 ^ i13);
            int i16 = i & 0x67703fd4 | ~i & 0x988fc02b;
            int i17 = i & 0x988fc02b;
            int i18 = ~(i16 & i17 | i16 ^ i17);
            int i19 = (i18 & 0x7e0afe08 | 0x7e0afe08 ^ i18) * 764;
            int i20 = i15 ^ i19;
            int i21 = -(-((i19 & i15) << 1));
            int i22 = (i20 ^ i21) + ((i21 & i20) << 1);
            int seed2 = sampledCpuTime();
            int i23 = ~seed2;
            int i24 = ~(0xf777bff7 & i23 | 0xf777bff7 ^ i23);
            int i25 = ~(0xee9bc7af & seed2 | 0xee9bc7af ^ seed2);
            int i26 = i24 & i25 | i24 ^ i25;
            int i27 = 0x5beffcdc & i23 | 0xa4100323 & seed2;
            int i28 = 0x5beffcdc & seed2;
            int i29 = ~(i28 & i27 | i27 ^ i28);
            int i30 = i26 & i29;
            int i31 = (i26 | i29) & ~i30;
            int i32 = (i31 & i30 | i31 ^ i30) * 765;
            int i33 = 0x143cc614 & i32;
            int i34 = i32 ^ 0x143cc614 | i33;
            int i35 = (i33 ^ i34) + ((i34 & i33) << 1);
            int i36 = ~(~i23 & 0xe61387a7 | i23 & 0x19ec7858 | 0xe61387a7 & i23);
            int i37 = 0x8884008 & i36;
            int i38 = (i36 | 0x8884008) & ~i37;
            int i39 = (i38 & i37 | i38 ^ i37) * 1530;
            int i40 = i35 ^ i39;
            int i41 = ((i39 & i35 | i40) << 1) - ~-i40 - 1;
            int i42 = 0xe61387a7 & i23 | seed2 & 0x19ec7858;
            int i43 = seed2 & 0xe61387a7;
            int i44 = ~(i43 & i42 | i42 ^ i43);
            int i45 = 0x5367bcd4 & i23;
            int i46 = (i23 | 0x5367bcd4) & ~i45;
            int i47 = i46 & i45 | i46 ^ i45;
            int i48 = i47 & 0xe61387a7 | ~i47 & 0x19ec7858;
            int i49 = i47 & 0x19ec7858;
            int i50 = i49 & i48 | i48 ^ i49;
            int i51 = (i50 | ~i50) & ~i50;
            int i52 = -(-((i44 & i51 | i44 ^ i51) * 765));
            int i53 = ~i52 & i41 | ~i41 & i52;
            int i54 = (i52 & i41) << 1;
            ClientLux clientLux = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
            if (i22 <= ((i53 | i54) << 1) - (i54 ^ i53)) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            int i = stateIndex;
            int i1 = i & 91;
            int i2 = (i | 91) & ~i1;
            int i3 = i1 << 1;
            stateFlag = ((i2 & i3) + (i2 | i3)) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
            stateIndex = (stateFlag + 95) % 128;
            return clientLux;
        }

        public static ClientLux parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry)
                throws InvalidProtocolBufferException {
            int i = stateFlag;
            int i1 = ((i | 125) << 1) - (i ^ 125);
            stateIndex = i1 % 128;
            if (i1 % 2 != 0) {
                GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
                throw null;
            }
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
            int i2 = stateIndex;
            int i3 = i2 & 23;
            int i4 = ((i2 ^ 23 | i3) << 1) - ~-((i2 | 23) & ~i3) - 1;
            stateFlag = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteString string) throws InvalidProtocolBufferException {
            int i = stateFlag;
            int i1 = i & 15;
            int i2 = i1 - ~(i ^ 15 | i1) - 1;
            stateIndex = i2 % 128;
            int i3 = i2 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string);
            if (i3 != 0) {
                throw null;
            }
            int i4 = stateFlag;
            int i5 = i4 ^ 45;
            int i6 = (i4 & 45 | i5) << 1;
            int i7 = -i5;
            stateIndex = (((i6 | i7) << 1) - (i6 ^ i7)) % 128;
            return clientLux;
        }

        public static ClientLux parseFrom(ByteString string, ExtensionRegistryLite registry)
                throws InvalidProtocolBufferException {
            int i = stateIndex;
            stateFlag = ((i ^ 83) + ((i & 83) << 1)) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string, registry);
            int i1 = stateFlag;
            int i2 = i1 ^ 51;
            int i3 = (i1 & 51) << 1;
            stateIndex = ((i2 & i3) + (i3 | i2)) % 128;
            return clientLux;
        }

        public static ClientLux parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            int i = stateIndex;
            int i1 = i & 7;
            int i2 = -(-(i ^ 7 | i1));
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            stateFlag = i3 % 128;
            int i4 = i3 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            if (i4 == 0) {
                int trap = 36 / 0;
            }
            int i5 = stateIndex;
            int i6 = i5 & 11;
            int i7 = i5 ^ 11 | i6;
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            stateFlag = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 17 / 0;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(byte[] bytes, ExtensionRegistryLite registry)
                throws InvalidProtocolBufferException {
            int i = stateFlag;
            int i1 = i & ~37 | ~i & 37;
            int i2 = (i & 37) << 1;
            int i3 = (i1 & i2) + (i2 | i1);
            stateIndex = i3 % 128;
            int i4 = i3 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
            if (i4 != 0) {
                throw null;
            }
            int i5 = stateFlag;
            int i6 = (i5 ^ 59 | i5 & 59) << 1;
            int i7 = -(~i5 & 59 | i5 & ~59);
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            stateIndex = i8 % 128;
            if (i8 % 2 != 0) {
                int i9 = 8 / 0;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(InputStream stream) throws IOException {
            int i = stateFlag;
            int i1 = i & 113;
            int i2 = i1 + (i ^ 113 | i1);
            stateIndex = i2 % 128;
            int i3 = i2 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
            if (i3 != 0) {
                int i4 = 45 / 0;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(InputStream stream, ExtensionRegistryLite registry)
                throws IOException {
            int i = stateIndex;
            int i1 = i & 41;
            int i2 = ((i ^ 41 | i1) << 1) - ~-((i | 41) & ~i1) - 1;
            stateFlag = i2 % 128;
            int i3 = i2 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
            if (i3 == 0) {
                throw null;
            }
            int i4 = stateFlag;
            stateIndex = (((i4 | 65) << 1) - (i4 ^ 65)) % 128;
            return clientLux;
        }

        public static ClientLux parseFrom(CodedInputStream stream) throws IOException {
            int i = stateIndex;
            int i1 = (i & 59) - ~(i | 59) - 1;
            stateFlag = i1 % 128;
            int i2 = i1 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
            if (i2 == 0) {
                int i3 = 97 / 0;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(CodedInputStream stream, ExtensionRegistryLite registry)
                throws IOException {
            int i = stateFlag;
            int i1 = ((i | 65) << 1) - (i ^ 65);
            stateIndex = i1 % 128;
            int i2 = i1 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
            if (i2 != 0) {
                int trap = 30 / 0;
            }
            int i3 = stateFlag;
            int i4 = ((i3 ^ 77 | i3 & 77) << 1) - ~-(~i3 & 77 | i3 & ~77) - 1;
            stateIndex = i4 % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
            return clientLux;
        }
        private static int stateIndex;
        private static volatile Parser<ClientLux> PARSER;
    }
}
