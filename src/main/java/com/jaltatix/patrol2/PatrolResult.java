package com.jaltatix.patrol2;

public class PatrolResult {
}
