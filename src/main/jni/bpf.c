/*
 * Band-pass filter for the microphone IR dongle capture (16 kHz).
 * A 77-tap linear-phase FIR (windowed sinc, Hamming window), pass band
 * 400-5000 Hz, gain 1 at 1200 Hz. Output is causal: delayed by
 * (BL-1)/2 = 38 samples, in bpf and bpfframe alike.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#ifndef M_PI
#define M_PI	3.14159265358979323846
#endif

#define BL	77		/* taps, also the carried samples in bpfframe */
#define FS	16000.0
#define F1	400.0		/* lower edge, Hz */
#define F2	5000.0		/* upper edge, Hz */
#define FC	1200.0		/* unity gain here */

static double h[BL];

/* ideal low-pass of cut-off f (Hz) at tap offset m */
static double lp(double f, double m)
{
	double w = 2.0 * M_PI * f / FS;

	if (m == 0.0)
		return w / M_PI;
	return sin(w * m) / (M_PI * m);
}

/* taps, computed once when the library is loaded */
static void init(void)
{
	double re = 0, im = 0, g;
	int i;

	for (i = 0; i < BL; i++) {
		double m = i - (BL - 1) / 2.0;
		double win = 0.54 - 0.46 * cos(2.0 * M_PI * i / (BL - 1));

		h[i] = (lp(F2, m) - lp(F1, m)) * win;
		re += h[i] * cos(2.0 * M_PI * FC * i / FS);
		im -= h[i] * sin(2.0 * M_PI * FC * i / FS);
	}
	g = sqrt(re * re + im * im);
	for (i = 0; i < BL; i++)
		h[i] /= g;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	init();
	return JNI_VERSION_1_6;
}

/* y[n] = sum h[k] x[n-k]; x before index 0 is taken as 0 */
static void fir(const jint *x, int n0, int n, jint *y)
{
	int i, k;

	for (i = 0; i < n; i++) {
		double s = 0;
		int t = n0 + i;

		for (k = 0; k < BL && k <= t; k++)
			s += h[k] * x[t - k];
		y[i] = (jint)lrint(s);
	}
}

static jintArray run(JNIEnv *env, jintArray samples, jint size, int n0)
{
	jintArray out;
	jint *x, *y;
	int n;

	if (samples == NULL || size > (*env)->GetArrayLength(env, samples))
		return NULL;
	n = size > n0 ? size - n0 : 0;
	out = (*env)->NewIntArray(env, n);
	if (out == NULL || n == 0)
		return out;
	x = (*env)->GetIntArrayElements(env, samples, NULL);
	y = malloc(n * sizeof(jint));
	if (x != NULL && y != NULL) {
		fir(x, n0, n, y);
		(*env)->SetIntArrayRegion(env, out, 0, n, y);
	}
	free(y);
	if (x != NULL)
		(*env)->ReleaseIntArrayElements(env, samples, x, JNI_ABORT);
	return out;
}

/* whole capture: size outputs */
JNIEXPORT jintArray JNICALL
Java_com_velvitix_irlearn_BandpassFilter_bpf(JNIEnv *env, jobject obj,
		jintArray samples, jint size)
{
	return run(env, samples, size, 0);
}

/* BL carried samples, then a frame: size-BL outputs for the frame */
JNIEXPORT jintArray JNICALL
Java_com_velvitix_irlearn_BandpassFilter_bpfframe(JNIEnv *env, jobject obj,
		jintArray samples, jint size)
{
	return run(env, samples, size, BL);
}
