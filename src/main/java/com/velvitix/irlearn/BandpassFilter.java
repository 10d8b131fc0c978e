/*
 * Declares two native methods that map a sample array and its length to int arrays.
 */
package com.velvitix.irlearn;

public class BandpassFilter {
    public native int[] bpf(int samples[],int size);
    public native int[] bpfframe(int samples[],int size);
}
