package com.solvitec.ofis.issuesAndConversation;

/**
 * The member's issues (support requests) as the glance lists them. Nothing in the app reads an
 * issue's fields.
 */
public class IssuesModel {

    public static class results {
    }
}
