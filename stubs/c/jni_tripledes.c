/*
 * Stand-in for the quote SDK's native library "JNI_TripleDES" (libJNI_TripleDES.so), loaded by
 * com.drateto.core.request.RegisterRequest. TripleDES(byte[]) decrypts the auth reply (the
 * Base64-decoded body) and returns it as a String (UTF-8 JSON).
 *
 * Scheme, shared with com.drateto.core.util.ThreeDES and the quote service: DES-EDE3 (decrypt
 * with K3, encrypt with K2, decrypt with K1), CBC with a fixed IV, PKCS#5 padding. Bad input
 * (length not a multiple of 8, bad padding) gives null.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include "com_drateto_core_request_RegisterRequest.h"

static const unsigned char KEY[24] = "DratetoQuoteAuth3DESKey!";
static const unsigned char IV[8] = "drateto8";

/* FIPS 46-3 tables, bit positions counted from 1 = most significant */
static const unsigned char IP[64] = {
	58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
	62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
	57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
	61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7};
static const unsigned char FP[64] = {
	40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
	38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
	36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
	34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25};
static const unsigned char E[48] = {
	32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
	16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1};
static const unsigned char P[32] = {
	16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
	2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
static const unsigned char PC1[56] = {
	57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
	10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
	63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
	14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4};
static const unsigned char PC2[48] = {
	14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
	41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32};
static const unsigned char SHIFTS[16] = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};
static const unsigned char S[8][64] = {
	{14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
	 0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
	 4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
	 15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13},
	{15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
	 3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
	 0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
	 13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9},
	{10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
	 13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
	 13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
	 1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12},
	{7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
	 13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
	 10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
	 3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14},
	{2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
	 14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
	 4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
	 11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3},
	{12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
	 10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
	 9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
	 4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13},
	{4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
	 13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
	 1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
	 6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12},
	{13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
	 1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
	 7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
	 2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11}};

/* picks bits table[i] (1-based, from the top of an in_bits-wide value) */
static uint64_t permute(uint64_t in, int in_bits, const unsigned char *table, int out_bits) {
	uint64_t out = 0;
	for (int i = 0; i < out_bits; i++)
		out = (out << 1) | ((in >> (in_bits - table[i])) & 1);
	return out;
}

static void key_schedule(const unsigned char *key, uint64_t sub[16]) {
	uint64_t k = 0;
	for (int i = 0; i < 8; i++)
		k = (k << 8) | key[i];
	uint64_t cd = permute(k, 64, PC1, 56);
	uint32_t c = (uint32_t) (cd >> 28) & 0xFFFFFFF, d = (uint32_t) cd & 0xFFFFFFF;
	for (int r = 0; r < 16; r++) {
		for (int s = 0; s < SHIFTS[r]; s++) {
			c = ((c << 1) | (c >> 27)) & 0xFFFFFFF;
			d = ((d << 1) | (d >> 27)) & 0xFFFFFFF;
		}
		sub[r] = permute(((uint64_t) c << 28) | d, 56, PC2, 48);
	}
}

static uint32_t feistel(uint32_t r, uint64_t k) {
	uint64_t x = permute(r, 32, E, 48) ^ k;
	uint32_t out = 0;
	for (int i = 0; i < 8; i++) {
		int six = (int) ((x >> (42 - 6 * i)) & 0x3F);
		int row = ((six & 0x20) >> 4) | (six & 1);
		int col = (six >> 1) & 0xF;
		out = (out << 4) | S[i][row * 16 + col];
	}
	return (uint32_t) permute(out, 32, P, 32);
}

/* one DES block; decrypt runs the subkeys backwards */
static uint64_t des_block(uint64_t block, const uint64_t sub[16], int decrypt) {
	uint64_t b = permute(block, 64, IP, 64);
	uint32_t l = (uint32_t) (b >> 32), r = (uint32_t) b;
	for (int i = 0; i < 16; i++) {
		uint32_t t = r;
		r = l ^ feistel(r, sub[decrypt ? 15 - i : i]);
		l = t;
	}
	return permute(((uint64_t) r << 32) | l, 64, FP, 64);
}

/* DES-EDE3 decrypt, CBC, PKCS#5; returns plain length or -1 */
static int tdes_cbc_decrypt(const unsigned char *in, int len, unsigned char *out) {
	if (len <= 0 || len % 8 != 0)
		return -1;
	uint64_t k1[16], k2[16], k3[16];
	key_schedule(KEY, k1);
	key_schedule(KEY + 8, k2);
	key_schedule(KEY + 16, k3);
	uint64_t prev = 0;
	for (int i = 0; i < 8; i++)
		prev = (prev << 8) | IV[i];
	for (int off = 0; off < len; off += 8) {
		uint64_t c = 0;
		for (int i = 0; i < 8; i++)
			c = (c << 8) | in[off + i];
		uint64_t p = des_block(des_block(des_block(c, k3, 1), k2, 0), k1, 1) ^ prev;
		prev = c;
		for (int i = 7; i >= 0; i--) {
			out[off + i] = (unsigned char) p;
			p >>= 8;
		}
	}
	int pad = out[len - 1];
	if (pad < 1 || pad > 8)
		return -1;
	for (int i = len - pad; i < len; i++)
		if (out[i] != pad)
			return -1;
	return len - pad;
}

JNIEXPORT jstring JNICALL Java_com_drateto_core_request_RegisterRequest_TripleDES(JNIEnv *env, jobject self, jbyteArray data) {
	(void) self;
	if (data == NULL)
		return NULL;
	jsize len = (*env)->GetArrayLength(env, data);
	unsigned char *in = malloc(len > 0 ? (size_t) len : 1);
	unsigned char *out = malloc(len > 0 ? (size_t) len : 1);
	if (in == NULL || out == NULL) {
		free(in);
		free(out);
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) in);
	int n = tdes_cbc_decrypt(in, len, out);
	jstring result = NULL;
	if (n >= 0) {
		/* new String(bytes, "UTF-8") so any UTF-8 text survives */
		jbyteArray bytes = (*env)->NewByteArray(env, n);
		(*env)->SetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
		jclass stringClass = (*env)->FindClass(env, "java/lang/String");
		jmethodID ctor = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
		jstring charset = (*env)->NewStringUTF(env, "UTF-8");
		result = (jstring) (*env)->NewObject(env, stringClass, ctor, bytes, charset);
	}
	free(in);
	free(out);
	return result;
}
