/*
 * Holds a logo's fixed identity, its code and level, together with the data the loader sets and
 * the progress the game records: completion, whether the category was shown and whether a hint was
 * used. Logo images are resource ids where 0 means none, which is what hasSolvedLogo and
 * hasDualLogo test. The long constructor makes a playable entry; the short one leaves difficulty,
 * category and name null.
 */
package fensavio.quiz.game.model;

import fensavio.quiz.game.category.Category;

/**
 * One logo to guess. The code names its storage; the name is the answer. The loader fills the
 * name, logos and alternative codes from the quiz data.
 */
public class Company {
    private final String code;
    private Difficulty difficulty;
    private int orderNumber;
    private final Level level;
    private Category category;
    private int index;
    private int cost;
    private boolean completed;
    private boolean categoryShown;
    private boolean hintUsed;

    private String name;
    /**
     * Starts as an empty array, so a company without alternative codes can be looped over
     * directly.
     */
    private String[] alternativeCodes = new String[0];
    private int logoResId;
    private int solvedLogoResId;
    private int secondLogoResId;
    private int startYear;
    private int endYear;

    public Company(String code, Difficulty difficulty, int orderNumber, Level level, Category category) {
        this.code = code;
        this.difficulty = difficulty;
        this.orderNumber = orderNumber;
        this.level = level;
        this.category = category;
    }

    /**
     * A handle on the storage of an older code of a company.
     */
    public Company(String code, Level level) {
        // Difficulty, category, name and logos stay unset, so only the code and level can be
        // relied on.
        this.code = code;
        this.level = level;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public Category getCategory() {
        return category;
    }

    public Level getLevel() {
        return level;
    }

    public String[] getAlternativeCodes() {
        return alternativeCodes;
    }

    public void setAlternativeCodes(String[] alternativeCodes) {
        this.alternativeCodes = alternativeCodes;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCategoryShown() {
        return categoryShown;
    }

    public void setCategoryShown(boolean categoryShown) {
        this.categoryShown = categoryShown;
    }

    public boolean isHintUsed() {
        return hintUsed;
    }

    public void setHintUsed(boolean hintUsed) {
        this.hintUsed = hintUsed;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    /**
     * Resource id 0 stands for no solved-state image.
     */
    public boolean hasSolvedLogo() {
        return solvedLogoResId != 0;
    }

    public int getSolvedLogoResId() {
        return solvedLogoResId;
    }

    public void setSolvedLogoResId(int solvedLogoResId) {
        this.solvedLogoResId = solvedLogoResId;
    }

    public boolean hasDualLogo() {
        return secondLogoResId != 0;
    }

    public int getSecondLogoResId() {
        return secondLogoResId;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    /**
     * Sets the second logo together with the years it covers; the game page shows them as a range
     * such as "1987-2009".
     */
    public void setSecondLogo(int secondLogoResId, int startYear, int endYear) {
        this.secondLogoResId = secondLogoResId;
        this.startYear = startYear;
        this.endYear = endYear;
    }
}
