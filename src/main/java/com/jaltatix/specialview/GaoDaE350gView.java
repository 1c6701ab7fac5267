package com.jaltatix.specialview;

public class GaoDaE350gView {
}
