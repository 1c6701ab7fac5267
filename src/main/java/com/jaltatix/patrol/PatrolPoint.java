package com.jaltatix.patrol;

public class PatrolPoint {
}
