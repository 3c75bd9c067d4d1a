/*
 * Stand-in for the quote SDK's native library "Base93" (libBase93.so), loaded by
 * com.drateto.util.Base93. Numbers on the quote wire are non-negative integers written in base 93,
 * most significant digit first, with the digits (value 0..92 in order) being the characters
 * 0x21..0x7F without ',' and '|' (those two separate depth lists; space and control characters
 * would be lost to trim()). The quote service encodes with the same alphabet.
 *
 * getEncodeNumber("12345") -> base-93 text; getDecodeNumber(text) -> decimal text. Empty or
 * malformed input gives "". The *ByCache variants answer repeated values from a small table.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "com_drateto_util_Base93.h"

#define BASE 93
#define MAX_TEXT 32
#define MAX_CACHE 512

static int digit_value(unsigned char c) {
	if (c < 0x21 || c > 0x7F || c == ',' || c == '|')
		return -1;
	int v = c - 0x21;
	if (c > ',')
		v--;
	if (c > '|')
		v--;
	return v;
}

static char digit_char(int v) {
	int c = v + 0x21;
	if (c >= ',')
		c++;
	if (c >= '|')
		c++;
	return (char) c;
}

/* decimal -> base 93; returns 0 on bad input */
static int encode(const char *in, char *out) {
	size_t n = strlen(in);
	if (n == 0 || n > 20)
		return 0;
	unsigned long long v = 0;
	for (size_t i = 0; i < n; i++) {
		if (in[i] < '0' || in[i] > '9')
			return 0;
		unsigned long long next = v * 10 + (unsigned) (in[i] - '0');
		if (next / 10 != v)
			return 0; /* overflow */
		v = next;
	}
	char tmp[MAX_TEXT];
	int len = 0;
	do {
		tmp[len++] = digit_char((int) (v % BASE));
		v /= BASE;
	} while (v > 0);
	for (int i = 0; i < len; i++)
		out[i] = tmp[len - 1 - i];
	out[len] = 0;
	return 1;
}

/* base 93 -> decimal; returns 0 on bad input */
static int decode(const char *in, char *out) {
	size_t n = strlen(in);
	if (n == 0 || n > 10)
		return 0;
	unsigned long long v = 0;
	for (size_t i = 0; i < n; i++) {
		int d = digit_value((unsigned char) in[i]);
		if (d < 0 || v > (ULLONG_MAX - (unsigned) d) / BASE)
			return 0;
		v = v * BASE + (unsigned) d;
	}
	char tmp[MAX_TEXT];
	int len = 0;
	do {
		tmp[len++] = (char) ('0' + v % 10);
		v /= 10;
	} while (v > 0);
	for (int i = 0; i < len; i++)
		out[i] = tmp[len - 1 - i];
	out[len] = 0;
	return 1;
}

typedef int (*convert_fn)(const char *, char *);

/* one small direct-mapped table per direction */
struct cache_entry {
	char key[MAX_TEXT];
	char value[MAX_TEXT];
};
static struct cache_entry enc_cache[MAX_CACHE], dec_cache[MAX_CACHE];
static int cache_size = 128;
static pthread_mutex_t cache_lock = PTHREAD_MUTEX_INITIALIZER;

static unsigned hash(const char *s) {
	unsigned h = 5381;
	while (*s)
		h = h * 33 + (unsigned char) *s++;
	return h;
}

static int convert_cached(struct cache_entry *table, convert_fn fn, const char *in, char *out) {
	if (strlen(in) >= MAX_TEXT)
		return fn(in, out);
	pthread_mutex_lock(&cache_lock);
	struct cache_entry *e = &table[hash(in) % (unsigned) cache_size];
	if (e->key[0] && strcmp(e->key, in) == 0) {
		strcpy(out, e->value);
		pthread_mutex_unlock(&cache_lock);
		return 1;
	}
	pthread_mutex_unlock(&cache_lock);
	if (!fn(in, out))
		return 0;
	pthread_mutex_lock(&cache_lock);
	strcpy(e->key, in);
	strcpy(e->value, out);
	pthread_mutex_unlock(&cache_lock);
	return 1;
}

static jstring run(JNIEnv *env, jstring jin, struct cache_entry *table, convert_fn fn) {
	if (jin == NULL)
		return (*env)->NewStringUTF(env, "");
	const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
	if (in == NULL)
		return NULL;
	char out[MAX_TEXT];
	int ok = table ? convert_cached(table, fn, in, out) : fn(in, out);
	(*env)->ReleaseStringUTFChars(env, jin, in);
	return (*env)->NewStringUTF(env, ok ? out : "");
}

JNIEXPORT void JNICALL Java_com_drateto_util_Base93_setCacheSize(JNIEnv *env, jclass cls, jint size) {
	(void) env;
	(void) cls;
	pthread_mutex_lock(&cache_lock);
	cache_size = size < 1 ? 1 : (size > MAX_CACHE ? MAX_CACHE : size);
	memset(enc_cache, 0, sizeof enc_cache);
	memset(dec_cache, 0, sizeof dec_cache);
	pthread_mutex_unlock(&cache_lock);
}

JNIEXPORT jstring JNICALL Java_com_drateto_util_Base93_getEncodeNumberByCache(JNIEnv *env, jclass cls, jstring num) {
	(void) cls;
	return run(env, num, enc_cache, encode);
}

JNIEXPORT jstring JNICALL Java_com_drateto_util_Base93_getDecodeNumberByCache(JNIEnv *env, jclass cls, jstring num) {
	(void) cls;
	return run(env, num, dec_cache, decode);
}

JNIEXPORT jstring JNICALL Java_com_drateto_util_Base93_getEncodeNumber(JNIEnv *env, jclass cls, jstring num) {
	(void) cls;
	return run(env, num, NULL, encode);
}

JNIEXPORT jstring JNICALL Java_com_drateto_util_Base93_getDecodeNumber(JNIEnv *env, jclass cls, jstring num) {
	(void) cls;
	return run(env, num, NULL, decode);
}
