package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BucketMessageOuterClass {
    public interface BucketMessageOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class BucketMessage extends GeneratedMessageLite<BucketMessage, BucketMessage.Builder> implements BucketMessageOrBuilder {
        public static final int BLOB_PATH_FIELD_NUMBER = 2;
        private static final BucketMessage DEFAULT_INSTANCE = new BucketMessage();
        public static final int SERIALIZED_DATA_FIELD_NUMBER = 5;
        public static final int BUCKET_NAME_FIELD_NUMBER = 1;
        // Mixing state updated by every method; its parity decides the guard branches.
        private static int secondaryState = 0;
        private static int primaryState = 1;
        private static volatile Parser<BucketMessage> PARSER;
        private String bucketName_ = "";
        private String blobPath_ = "";
        private ByteString serializedData_ = ByteString.EMPTY;

        private BucketMessage() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<BucketMessage, Builder> implements BucketMessageOrBuilder {
            Builder(byte unused) {
                this();
            }

            private Builder() {
                super(BucketMessage.accessDefaultInstance());
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(BucketMessage.class, DEFAULT_INSTANCE);
            int i = primaryState;
            int i1 = i ^ 93;
            int i2 = ((i & 93) | i1) << 1;
            int i3 = -i1;
            int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
            secondaryState = i4 % 128;
            int i5 = i4 % 2;
        }

        static BucketMessage accessDefaultInstance() {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = ((i1 ^ 108) + ((i1 & 108) << 1)) - 1;
            int i3 = i2 % 128;
            primaryState = i3;
            if (i2 % 2 == 0) {
                throw null;
            }
            BucketMessage bucketMessage = DEFAULT_INSTANCE;
            int i4 = i3 & 95;
            int i5 = (i3 | 95) & ~i4;
            int i6 = i4 << 1;
            int i7 = (i5 ^ i6) + ((i5 & i6) << 1);
            secondaryState = i7 % 128;
            if (i7 % 2 != 0) {
                int i8 = 16 / 0;
            }
            return bucketMessage;
        }

        static void accessSetBucketName(BucketMessage bucketMessage, String str) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 & 79;
            int i3 = ((i1 | 79) & ~i2) + (i2 << 1);
            primaryState = i3 % 128;
            int i4 = i3 % 2;
            bucketMessage.setBucketName(str);
            if (i4 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        }

        static void accessClearBucketName(BucketMessage bucketMessage) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 & 9;
            int i3 = (i1 | 9) & ~i2;
            int i4 = i2 << 1;
            int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
            primaryState = i5 % 128;
            int i6 = i5 % 2;
            bucketMessage.clearBucketName();
            int i7 = primaryState;
            int i8 = i7 & 93;
            int i9 = ((i7 ^ 93) | i8) << 1;
            int i10 = -((i7 | 93) & ~i8);
            int i11 = ((i9 | i10) << 1) - (i10 ^ i9);
            secondaryState = i11 % 128;
            int i12 = i11 % 2;
        }

        static void accessSetBucketNameBytes(BucketMessage bucketMessage, ByteString byteString) {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 | 67;
            int i3 = i2 << 1;
            int i4 = -(~(i1 & 67) & i2);
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            secondaryState = i5 % 128;
            int i6 = i5 % 2;
            bucketMessage.setBucketNameBytes(byteString);
            if (i6 != 0) {
                int i7 = 21 / 0;
            }
            int i7 = secondaryState;
            int i8 = -2 - ~((i7 ^ 34) + ((i7 & 34) << 1));
            primaryState = i8 % 128;
            int i9 = i8 % 2;
        }

        static void accessSetBlobPath(BucketMessage bucketMessage, String str) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 & 69;
            int i3 = i2 + ((i1 ^ 69) | i2);
            primaryState = i3 % 128;
            int i4 = i3 % 2;
            bucketMessage.setBlobPath(str);
            if (i4 == 0) {
                int i5 = 38 / 0;
            }
        }

        static void accessClearBlobPath(BucketMessage bucketMessage) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 ^ 119;
            int i3 = (i1 & 119) << 1;
            int i4 = (i2 & i3) + (i3 | i2);
            primaryState = i4 % 128;
            int i5 = i4 % 2;
            bucketMessage.clearBlobPath();
            int i6 = secondaryState;
            int i7 = i6 ^ 109;
            int i8 = (i6 & 109) << 1;
            int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
            primaryState = i9 % 128;
            int i10 = i9 % 2;
        }

        static void accessSetBlobPathBytes(BucketMessage bucketMessage, ByteString byteString) {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = (i1 & 117) + (i1 | 117);
            secondaryState = i2 % 128;
            int i3 = i2 % 2;
            bucketMessage.setBlobPathBytes(byteString);
            int i4 = secondaryState;
            int i5 = i4 & 5;
            int i6 = -(-((i4 ^ 5) | i5));
            int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
            primaryState = i7 % 128;
            if (i7 % 2 == 0) {
                throw null;
            }
        }

        static void accessSetSerializedData(BucketMessage bucketMessage, ByteString byteString) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = (((i1 | 34) << 1) - (i1 ^ 34)) - 1;
            primaryState = i2 % 128;
            int i3 = i2 % 2;
            bucketMessage.setSerializedData(byteString);
            int i4 = secondaryState;
            int i5 = i4 & 13;
            int i6 = ((i4 ^ 13) | i5) << 1;
            int i7 = -((i4 | 13) & ~i5);
            int i8 = (i6 & i7) + (i7 | i6);
            primaryState = i8 % 128;
            if (i8 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        }

        static void accessClearSerializedData(BucketMessage bucketMessage) {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 & 101;
            int i3 = i2 + ((i1 ^ 101) | i2);
            secondaryState = i3 % 128;
            int i4 = i3 % 2;
            bucketMessage.clearSerializedData();
            if (i4 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            int i5 = secondaryState;
            int i6 = i5 & 27;
            int i7 = -(-(i5 | 27));
            int i8 = (i6 & i7) + (i7 | i6);
            primaryState = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 48 / 0;
            }
        }

        public final String getBucketName() {
            int i = 2 % 2;
            int i1 = primaryState + 59;
            secondaryState = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            return this.bucketName_;
        }

        public final ByteString getBucketNameBytes() {
            int i = 2 % 2;
            int i1 = secondaryState + 13;
            primaryState = i1 % 128;
            if (i1 % 2 == 0) {
                ByteString.copyFromUtf8(this.bucketName_);
                ((Object) null).hashCode();
                throw null;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8(this.bucketName_);
            int i2 = secondaryState + 97;
            primaryState = i2 % 128;
            if (i2 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return copyFromUtf8;
        }

        private void setBucketName(String str) {
            String str2 = str;
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = (i1 & ~7) | (~i1 & 7);
            int i3 = -(-((i1 & 7) << 1));
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            int i5 = i4 % 128;
            secondaryState = i5;
            if (i4 % 2 != 0) {
                this.bucketName_ = str2;
                ((Object) null).hashCode();
                throw null;
            }
            this.bucketName_ = str2;
            int i6 = i5 & 125;
            int i7 = (((i5 ^ 125) | i6) << 1) - ((i5 | 125) & ~i6);
            primaryState = i7 % 128;
            int i8 = i7 % 2;
        }

        private void clearBucketName() {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = (i1 & 99) + (i1 | 99);
            primaryState = i2 % 128;
            if (i2 % 2 == 0) {
                this.bucketName_ = getDefaultInstance().getBucketName();
                int i3 = 73 / 0;
            } else {
                this.bucketName_ = getDefaultInstance().getBucketName();
            }
        }

        private void setBucketNameBytes(ByteString byteString) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = (i1 & ~7) | (~i1 & 7);
            int i3 = (i1 & 7) << 1;
            int i4 = (i2 & i3) + (i3 | i2);
            primaryState = i4 % 128;
            if (i4 % 2 == 0) {
                checkByteStringIsUtf8(byteString);
                this.bucketName_ = byteString.toStringUtf8();
                int i5 = 87 / 0;
            } else {
                checkByteStringIsUtf8(byteString);
                this.bucketName_ = byteString.toStringUtf8();
            }
            int i5 = secondaryState;
            int i6 = ((i5 ^ 102) + ((i5 & 102) << 1)) - 1;
            primaryState = i6 % 128;
            int i7 = i6 % 2;
        }

        public final String getBlobPath() {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 & 61;
            int i3 = (i2 - ~(-(-((i1 ^ 61) | i2)))) - 1;
            secondaryState = i3 % 128;
            int i4 = i3 % 2;
            String str = this.blobPath_;
            int i5 = (i1 | 65) << 1;
            int i6 = -((~i1 & 65) | (i1 & ~65));
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            secondaryState = i7 % 128;
            if (i7 % 2 != 0) {
                int i8 = 59 / 0;
            }
            return str;
        }

        public final ByteString getBlobPathBytes() {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 | 77;
            int i3 = i2 << 1;
            int i4 = -(~(i1 & 77) & i2);
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            secondaryState = i5 % 128;
            int i6 = i5 % 2;
            ByteString copyFromUtf8 = ByteString.copyFromUtf8(this.blobPath_);
            if (i6 != 0) {
                int i7 = 57 / 0;
            }
            int i7 = secondaryState;
            int i8 = ((i7 | 37) << 1) - (i7 ^ 37);
            primaryState = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
            return copyFromUtf8;
        }

        private void setBlobPath(String str) {
            String str2 = str;
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 & 99;
            int i3 = ((((i1 ^ 99) | i2) << 1) - ~(-((i1 | 99) & ~i2))) - 1;
            int i4 = i3 % 128;
            secondaryState = i4;
            int i5 = i3 % 2;
            this.blobPath_ = str2;
            int i6 = i4 + 25;
            primaryState = i6 % 128;
            if (i6 % 2 == 0) {
                int i7 = 27 / 0;
            }
        }

        private void clearBlobPath() {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = ((i1 & 6) + (i1 | 6)) - 1;
            secondaryState = i2 % 128;
            if (i2 % 2 != 0) {
                this.blobPath_ = getDefaultInstance().getBlobPath();
                int i3 = 88 / 0;
            } else {
                this.blobPath_ = getDefaultInstance().getBlobPath();
            }
        }

        private void setBlobPathBytes(ByteString byteString) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = (i1 & 77) + (i1 | 77);
            primaryState = i2 % 128;
            if (i2 % 2 == 0) {
                checkByteStringIsUtf8(byteString);
                this.blobPath_ = byteString.toStringUtf8();
                ((Object) null).hashCode();
                throw null;
            }
            checkByteStringIsUtf8(byteString);
            this.blobPath_ = byteString.toStringUtf8();
        }

        public final ByteString getSerializedData() {
            ByteString byteString;
            int i = 2 % 2;
            int i1 = secondaryState + 45;
            int i2 = i1 % 128;
            primaryState = i2;
            if (i1 % 2 == 0) {
                byteString = this.serializedData_;
                int i3 = 66 / 0;
            } else {
                byteString = this.serializedData_;
            }
            int i3 = i2 | 57;
            int i4 = ((i3 << 1) - ~(-(~(i2 & 57) & i3))) - 1;
            secondaryState = i4 % 128;
            int i5 = i4 % 2;
            return byteString;
        }

        private void setSerializedData(ByteString byteString) {
            ByteString byteString2 = byteString;
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = (i1 & 19) + (i1 | 19);
            secondaryState = i2 % 128;
            int i3 = i2 % 2;
            this.serializedData_ = byteString2;
            int i4 = i1 ^ 105;
            int i5 = ((((i1 & 105) | i4) << 1) - ~(-i4)) - 1;
            secondaryState = i5 % 128;
            int i6 = i5 % 2;
        }

        private void clearSerializedData() {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 & 75;
            int i3 = -(-((i1 ^ 75) | i2));
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            secondaryState = i4 % 128;
            if (i4 % 2 != 0) {
                this.serializedData_ = getDefaultInstance().getSerializedData();
                ((Object) null).hashCode();
                throw null;
            }
            this.serializedData_ = getDefaultInstance().getSerializedData();
            int i5 = primaryState;
            int i6 = i5 ^ 49;
            int i7 = (i5 & 49) << 1;
            int i8 = (i6 & i7) + (i7 | i6);
            secondaryState = i8 % 128;
            if (i8 % 2 != 0) {
                int i9 = 24 / 0;
            }
        }

        public static BucketMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = 2 % 2;
            int i1 = primaryState + 107;
            secondaryState = i1 % 128;
            if (i1 % 2 != 0) {
                BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
                ((Object) null).hashCode();
                throw null;
            }
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            int i2 = secondaryState;
            int i3 = (i2 & ~87) | (~i2 & 87);
            int i4 = -(-((i2 & 87) << 1));
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            primaryState = i5 % 128;
            if (i5 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 & 91;
            int i3 = (((i1 ^ 91) | i2) << 1) - ((i1 | 91) & ~i2);
            secondaryState = i3 % 128;
            int i4 = i3 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            int i5 = secondaryState;
            int i6 = ((i5 & ~37) | (~i5 & 37)) + ((i5 & 37) << 1);
            primaryState = i6 % 128;
            int i7 = i6 % 2;
            return bucketMessage;
        }

        public static BucketMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = (((i1 ^ 83) | (i1 & 83)) << 1) - ((~i1 & 83) | (i1 & ~83));
            secondaryState = i2 % 128;
            int i3 = i2 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            int i4 = primaryState;
            int i5 = i4 & 63;
            int i6 = i5 + ((i4 ^ 63) | i5);
            secondaryState = i6 % 128;
            int i7 = i6 % 2;
            return bucketMessage;
        }

        public static BucketMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 & 79;
            int i3 = (i1 | 79) & ~i2;
            int i4 = i2 << 1;
            int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
            secondaryState = i5 % 128;
            int i6 = i5 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            int i7 = primaryState;
            int i8 = i7 & 17;
            int i9 = -(-(i7 | 17));
            int i10 = ((i8 | i9) << 1) - (i9 ^ i8);
            secondaryState = i10 % 128;
            if (i10 % 2 != 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = (i1 & 27) + (i1 | 27);
            primaryState = i2 % 128;
            int i3 = i2 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            if (i3 == 0) {
                int i4 = 53 / 0;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = 2 % 2;
            int i1 = primaryState + 93;
            secondaryState = i1 % 128;
            int i2 = i1 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            int i3 = primaryState;
            int i4 = i3 & 93;
            int i5 = (i3 | 93) & ~i4;
            int i6 = -(-(i4 << 1));
            int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
            secondaryState = i7 % 128;
            if (i7 % 2 != 0) {
                int i8 = 5 / 0;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(InputStream inputStream) throws IOException {
            int i = 2 % 2;
            int i1 = primaryState + 3;
            secondaryState = i1 % 128;
            int i2 = i1 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            if (i2 != 0) {
                int i3 = 20 / 0;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = (i1 & 119) + (i1 | 119);
            primaryState = i2 % 128;
            int i3 = i2 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i3 == 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 & 29;
            int i3 = -(-((i1 ^ 29) | i2));
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            primaryState = i4 % 128;
            int i5 = i4 % 2;
            BucketMessage bucketMessage = parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            if (i5 == 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 & 113;
            int i3 = (((i1 | 113) & ~i2) - ~(-(-(i2 << 1)))) - 1;
            primaryState = i3 % 128;
            int i4 = i3 % 2;
            BucketMessage bucketMessage = parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int i5 = secondaryState;
            int i6 = (i5 & ~33) | (~i5 & 33);
            int i7 = -(-((i5 & 33) << 1));
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            primaryState = i8 % 128;
            if (i8 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = (i1 ^ 7) + ((i1 & 7) << 1);
            secondaryState = i2 % 128;
            int i3 = i2 % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            int i4 = primaryState;
            int i5 = (((i4 | 90) << 1) - (i4 ^ 90)) - 1;
            secondaryState = i5 % 128;
            if (i5 % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            BucketMessage bucketMessage;
            int i = 2 % 2;
            int i1 = -2 - ~(secondaryState + 52);
            primaryState = i1 % 128;
            if (i1 % 2 == 0) {
                bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
                int i2 = 85 / 0;
            } else {
                bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            }
            int i2 = secondaryState;
            int i3 = (i2 ^ 35) + ((i2 & 35) << 1);
            primaryState = i3 % 128;
            int i4 = i3 % 2;
            return bucketMessage;
        }

        public static Builder newBuilder() {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 & 125;
            int i3 = i1 | 125;
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            primaryState = i4 % 128;
            int i5 = i4 % 2;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
            int i6 = primaryState;
            int i7 = -2 - ~(((i6 | 36) << 1) - (i6 ^ 36));
            secondaryState = i7 % 128;
            if (i7 % 2 != 0) {
                throw null;
            }
            return builder;
        }

        public static Builder newBuilder(BucketMessage bucketMessage) {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 ^ 73;
            int i3 = ((i1 & 73) | i2) << 1;
            int i4 = -i2;
            int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
            primaryState = i5 % 128;
            if (i5 % 2 == 0) {
                Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(bucketMessage);
                ((Object) null).hashCode();
                throw null;
            }
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(bucketMessage);
            int i6 = secondaryState + 89;
            primaryState = i6 % 128;
            if (i6 % 2 == 0) {
                throw null;
            }
            return builder;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new BucketMessage();
                case NEW_BUILDER:
                    return new Builder((byte) 0);
                case BUILD_MESSAGE_INFO:
                    Object[] objArr = {"bucketName_", "blobPath_", "serializedData_"};
                    String str = "\u0000\u0003\u0000\u0000\u0001\u0005\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0005\n";
                    return newMessageInfo(DEFAULT_INSTANCE, str, objArr);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<BucketMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (BucketMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static BucketMessage getDefaultInstance() {
            int i = 2 % 2;
            int i1 = primaryState;
            int i2 = i1 & 95;
            int i3 = -(-(i1 | 95));
            int i4 = (i2 & i3) + (i2 | i3);
            secondaryState = i4 % 128;
            int i5 = i4 % 2;
            BucketMessage bucketMessage = DEFAULT_INSTANCE;
            int i6 = -2 - ~(i1 + 22);
            secondaryState = i6 % 128;
            if (i6 % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return bucketMessage;
        }

        public static Parser<BucketMessage> parser() {
            int i = 2 % 2;
            int i1 = secondaryState;
            int i2 = i1 & 1;
            int i3 = (i1 | 1) & ~i2;
            int i4 = i2 << 1;
            int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
            primaryState = i5 % 128;
            int i6 = i5 % 2;
            Parser<BucketMessage> parserForType = DEFAULT_INSTANCE.getParserForType();
            int i7 = secondaryState;
            int i8 = ((i7 & 50) + (i7 | 50)) - 1;
            primaryState = i8 % 128;
            int i9 = i8 % 2;
            return parserForType;
        }
    }
}
