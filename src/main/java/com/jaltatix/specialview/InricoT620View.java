package com.jaltatix.specialview;

public class InricoT620View {
}
