package com.jaltatix.specialview;

public class InricoEm30View {
}
