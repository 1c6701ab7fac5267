package com.jaltatix.car.audio;

public class Vocoder {
}
