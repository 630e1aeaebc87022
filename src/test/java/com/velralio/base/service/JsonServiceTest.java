/*
 * Checks that parseArray turns the JSON text "[1,2]" into a list of the requested class, Integer.
 */
package com.velralio.base.service;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class JsonServiceTest {

    @Test
    public void parseArrayGivesElementsOfTheClassAsked() {
        List<Integer> numbers = JsonService.parseArray("[1,2]", Integer.class);
        assertEquals(Integer.valueOf(2), numbers.get(1));
    }
}
