package com.jaltatix.specialview;

public class DJ050View {
}
