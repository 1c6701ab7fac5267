package com.jaltatix.patrol;

public class PatrolResult {
}
