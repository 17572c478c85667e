package fensavio.quiz.game.model;

/**
 * How hard a logo is, by stars. The full points and the hint reward grow with the stars: five
 * stars are worth 100 points, four stars 80.
 */
public enum Difficulty {
    ONE_STAR(1), TWO_STARS(2), THREE_STARS(3), FOUR_STARS(4), FIVE_STARS(5);

    private final int stars;

    Difficulty(int stars) {
        this.stars = stars;
    }

    public static Difficulty fromStars(int stars) {
        return values()[stars - 1];
    }

    public int getStars() {
        return stars;
    }

    public int getPoints() {
        return stars * 20;
    }

    public int getHintReward() {
        return (stars + 1) / 2;
    }
}
