package fensavio.quiz.game.category;

/**
 * The field a company works in. Its label is the string resource "category_" + toString().
 */
public enum Category {
    FOOD, DRINKS, TECH, CARS, FASHION, SPORTS, TRAVEL, MEDIA
}
