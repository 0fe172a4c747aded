package br.com.garberia.taketheninja.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that stores game progress to receive Google achievements and rankings
 */
public class MyGameProgress implements Serializable {

    /**
     * Keep this value fixed so that progress files saved earlier can still be read.
     */
    private static final long serialVersionUID = -5867617596695588387L;

    /**
     * Static fields are never serialized, so transient has no effect on this file name.
     */
    public static final transient String GAME_PROGRESS = "GameProgress.ser";

    private List<String> listAchievements = new ArrayList<>();
    private int playerScore;

    /**
     * Method that adds achievements to the list
     * @param achievement String
     */
    public void addAchievements(String achievement) {
        // Duplicates are not checked, so the same achievement can be stored and unlocked more than
        // once.
        listAchievements.add(achievement);
    }

    /**
     * Method that updates player score
     * @param playerScore int
     */
    public void addScore(int playerScore) {
        // This replaces the stored score rather than adding to it, so a lower value overwrites a
        // higher one.
        this.playerScore = playerScore;
    }

    /**
     * Return the list of achievements
     * @return List of strings
     */
    public List<String> getListAchievements() {
        return listAchievements;
    }


    /**
     * Return player score
     * @return Integer
     */
    public int getPlayerScore() {
        return playerScore;
    }

}
