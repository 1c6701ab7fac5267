package com.jaltatix.patrol;

public class PatrolResponeResult {
}
