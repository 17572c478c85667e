/*
 * Holds a level's number and its companies in the order added, and derives progress from each
 * company's completed flag. A negative number marks a bonus level, and isSpecial and
 * hasFixedReward both follow from it; getId and getQuestions return the same number and list.
 */
package fensavio.quiz.game.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A level and its companies. Bonus levels have negative numbers.
 */
public class Level {
    private final int number;
    private final List<Company> companies = new ArrayList<Company>();
    private boolean unlocked;

    public Level(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public int getId() {
        return number;
    }

    public boolean isBonus() {
        return number < 0;
    }

    public boolean isSpecial() {
        return isBonus();
    }

    public boolean hasFixedReward() {
        return isBonus();
    }

    public void addCompany(Company company) {
        companies.add(company);
    }

    /**
     * Returns the live list, so changes through it change the level.
     */
    public List<Company> getCompanies() {
        return companies;
    }

    public List<Company> getQuestions() {
        return companies;
    }

    public int getSolvedCount() {
        int count = 0;
        for (Company company : companies)
            if (company.isCompleted())
                count++;
        return count;
    }

    /**
     * An empty level counts as completed, because 0 solved equals 0 companies.
     */
    public boolean isCompleted() {
        return getSolvedCount() == companies.size();
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
