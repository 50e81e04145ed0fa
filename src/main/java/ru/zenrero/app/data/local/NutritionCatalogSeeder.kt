/*
 * Turns a fixed in-memory list of foods into rows for the food_products table, either as entity
 * objects or by writing them straight into a database. The private Product list is the single
 * source of data, and entries() maps each item to a FoodProductEntity. seed() calls entries() and
 * writes each entity with its own INSERT statement, so both paths always carry the same ids and
 * numbers. No state changes after the object is initialised, so the two public functions can be
 * called in any order and any number of times. The only requirement on seed() is a database that
 * already has the food_products table with the listed columns.
 */
package ru.zenrero.app.data.local

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Built-in catalogue of common foods seeded into the food_products table.
 * Nutrient values are per 100 g; each entry also carries a typical serving size in grams.
 */
object NutritionCatalogSeeder {

    /**
     * Builds a new list on every call by mapping Product fields one-to-one onto the entity,
     * renaming calories, protein, fat and carbs to their per-100g columns. The entity list keeps
     * the same order as the source list. ownerAccountId is always null, which sets these rows
     * apart from any row that carries an owner id. isFavorite is not passed here, so the entity
     * gets whatever default FoodProductEntity declares, while seed() writes 0 to the database
     * explicitly.
     */
    fun entries(): List<FoodProductEntity> = products.map { product ->
        FoodProductEntity(
            id = product.id,
            ownerAccountId = null,
            name = product.name,
            caloriesPer100g = product.calories,
            proteinPer100g = product.protein,
            fatPer100g = product.fat,
            carbohydratesPer100g = product.carbs,
            servingSizeGrams = product.servingGrams,
        )
    }

    // INSERT OR IGNORE leaves rows whose id already exists untouched.
    fun seed(db: SupportSQLiteDatabase) {
        // Runs one execSQL per catalogue entry. There is no transaction in this function, so a
        // failure partway leaves the rows inserted up to that point. There are seven ?
        // placeholders, and the arguments must stay in the same order as the column list: id,
        // name, the four nutrients, then serving size. ownerAccountId and isFavorite are SQL
        // literals and have no placeholder. Because existing ids are skipped, changing a number in
        // the list below never updates a row that is already seeded. If two entries ever shared an
        // id, only the first one inserted would be stored.
        entries().forEach { product ->
            db.execSQL(
                """INSERT OR IGNORE INTO food_products
                   (id, ownerAccountId, name, caloriesPer100g, proteinPer100g, fatPer100g,
                    carbohydratesPer100g, servingSizeGrams, isFavorite)
                   VALUES (?, NULL, ?, ?, ?, ?, ?, ?, 0)""",
                arrayOf<Any?>(
                    product.id,
                    product.name,
                    product.caloriesPer100g,
                    product.proteinPer100g,
                    product.fatPer100g,
                    product.carbohydratesPer100g,
                    product.servingSizeGrams,
                ),
            )
        }
    }

    /**
     * Holds one catalogue line in compact form, with short field names that entries() expands into
     * the entity's column names. All nutrient fields are grams or kcal per 100 g, and servingGrams
     * is an absolute portion weight. For example, food-banana at 89 kcal per 100 g with a 120 g
     * serving works out to 89 × 120 / 100 = 106.8 kcal per serving. No field is validated here, so
     * a negative or swapped value would pass straight into the table.
     */
    private data class Product(
        val id: String,
        val name: String,
        val calories: Double,
        val protein: Double,
        val fat: Double,
        val carbs: Double,
        val servingGrams: Double,
    )

    // id · name · kcal · protein g · fat g · carbs g per 100 g · typical one-portion serving grams
    private val products = listOf(
        // --- Basics ---
        Product("food-oats", "Овсяные хлопья", 366.0, 12.3, 6.1, 59.5, 40.0),
        Product("food-banana", "Банан", 89.0, 1.1, 0.3, 22.8, 120.0),
        Product("food-egg", "Яйцо куриное", 143.0, 12.6, 9.5, 0.7, 55.0),
        Product("food-chicken", "Куриная грудка, сырая", 120.0, 22.5, 2.6, 0.0, 150.0),
        Product("food-rice-dry", "Рис, сухой", 360.0, 7.0, 0.7, 79.0, 60.0),
        Product("food-rice-cooked", "Рис отварной", 130.0, 2.7, 0.3, 28.2, 150.0),
        Product("food-buckwheat", "Гречка отварная", 110.0, 4.2, 1.1, 21.3, 150.0),
        Product("food-potato", "Картофель отварной", 87.0, 1.9, 0.1, 20.1, 180.0),
        Product("food-curd-5", "Творог 5%", 121.0, 17.0, 5.0, 1.8, 150.0),
        Product("food-yogurt", "Йогурт натуральный", 61.0, 3.5, 3.3, 4.7, 125.0),
        Product("food-milk", "Молоко 2,5%", 52.0, 2.8, 2.5, 4.7, 200.0),
        Product("food-bread", "Хлеб цельнозерновой", 247.0, 13.0, 4.2, 41.0, 35.0),
        Product("food-salmon", "Лосось сырой", 208.0, 20.4, 13.4, 0.0, 130.0),
        Product("food-tomato", "Помидор", 18.0, 0.9, 0.2, 3.9, 120.0),
        Product("food-cucumber", "Огурец", 15.0, 0.7, 0.1, 3.6, 100.0),
        Product("food-apple", "Яблоко", 52.0, 0.3, 0.2, 13.8, 150.0),
        Product("food-almonds", "Миндаль", 579.0, 21.2, 49.9, 21.6, 25.0),
        Product("food-olive-oil", "Оливковое масло", 884.0, 0.0, 100.0, 0.0, 10.0),
        // --- Grains, pasta, starchy vegetables ---
        Product("food-buckwheat-dry", "Гречка сухая", 343.0, 13.3, 3.4, 71.5, 60.0),
        Product("food-brown-rice-dry", "Рис бурый, сухой", 370.0, 7.5, 2.7, 77.0, 60.0),
        Product("food-basmati-dry", "Рис басмати, сухой", 355.0, 8.0, 0.7, 78.0, 60.0),
        Product("food-pasta-dry", "Макароны из твёрдой пшеницы, сухие", 371.0, 13.0, 1.5, 74.0, 70.0),
        Product("food-pasta-cooked", "Макароны отварные", 158.0, 5.8, 0.9, 30.9, 180.0),
        Product("food-bulgur-dry", "Булгур сухой", 342.0, 12.3, 1.3, 75.9, 60.0),
        Product("food-bulgur-cooked", "Булгур отварной", 83.0, 3.1, 0.2, 18.6, 150.0),
        Product("food-quinoa-dry", "Киноа сухая", 368.0, 14.1, 6.1, 64.2, 60.0),
        Product("food-quinoa-cooked", "Киноа отварная", 120.0, 4.4, 1.9, 21.3, 150.0),
        Product("food-millet-dry", "Пшено сухое", 378.0, 11.0, 4.2, 72.0, 60.0),
        Product("food-pearl-barley-dry", "Перловая крупа, сухая", 352.0, 9.9, 1.2, 77.7, 60.0),
        Product("food-pearl-barley-cooked", "Перловка отварная", 123.0, 2.3, 0.4, 28.2, 150.0),
        Product("food-couscous-dry", "Кускус сухой", 376.0, 12.8, 0.6, 77.4, 60.0),
        Product("food-couscous-cooked", "Кускус готовый", 112.0, 3.8, 0.2, 23.2, 150.0),
        Product("food-corn-grits", "Кукурузная крупа, сухая", 370.0, 7.0, 1.5, 79.0, 60.0),
        Product("food-oatmeal-cooked", "Овсяная каша на воде", 71.0, 2.5, 1.5, 12.0, 200.0),
        Product("food-sweet-potato", "Батат запечённый", 90.0, 2.0, 0.2, 20.7, 180.0),
        Product("food-corn-boiled", "Кукуруза варёная", 96.0, 3.4, 1.5, 21.0, 100.0),
        Product("food-rice-cake", "Хлебцы рисовые", 387.0, 8.0, 3.0, 81.0, 10.0),
        // --- Meat, poultry, offal & eggs ---
        Product("food-chicken-thigh", "Бедро куриное без кожи, сырое", 177.0, 18.0, 11.0, 0.0, 150.0),
        Product("food-chicken-cooked", "Куриная грудка запечённая", 165.0, 31.0, 3.6, 0.0, 130.0),
        Product("food-chicken-mince", "Фарш куриный", 143.0, 17.0, 8.0, 0.0, 150.0),
        Product("food-turkey-breast", "Филе индейки сырое", 114.0, 23.7, 1.5, 0.0, 150.0),
        Product("food-turkey-cooked", "Индейка запечённая", 135.0, 29.0, 1.6, 0.0, 130.0),
        Product("food-turkey-mince", "Фарш индейки", 150.0, 20.0, 8.0, 0.0, 150.0),
        Product("food-beef-lean", "Говядина постная сырая", 170.0, 21.0, 9.0, 0.0, 150.0),
        Product("food-beef-cooked", "Говядина тушёная", 210.0, 27.0, 10.0, 0.0, 130.0),
        Product("food-beef-mince", "Фарш говяжий 10% жира", 176.0, 20.0, 10.0, 0.0, 150.0),
        Product("food-veal", "Телятина постная", 172.0, 20.0, 9.0, 0.0, 150.0),
        Product("food-pork-tenderloin", "Свиная вырезка", 143.0, 21.0, 5.0, 0.0, 150.0),
        Product("food-pork-loin", "Свиная корейка", 196.0, 21.0, 12.0, 0.0, 150.0),
        Product("food-pork-mince", "Фарш свиной", 263.0, 17.0, 21.0, 0.0, 150.0),
        Product("food-lamb", "Баранина постная", 206.0, 20.0, 14.0, 0.0, 140.0),
        Product("food-chicken-liver", "Печень куриная", 119.0, 17.0, 5.0, 1.0, 100.0),
        Product("food-beef-liver", "Печень говяжья", 135.0, 20.0, 3.6, 3.9, 100.0),
        Product("food-chicken-heart", "Сердце куриное", 153.0, 16.9, 9.3, 0.7, 100.0),
        Product("food-egg-white", "Белок куриного яйца", 52.0, 10.9, 0.2, 0.7, 33.0),
        Product("food-quail-egg", "Яйцо перепелиное", 158.0, 13.0, 11.0, 0.4, 10.0),
        Product("food-egg-boiled", "Яйцо варёное", 155.0, 12.6, 10.6, 1.1, 55.0),
        Product("food-ham", "Ветчина из индейки", 124.0, 18.0, 5.0, 2.0, 30.0),
        // --- Fish & seafood ---
        Product("food-cod", "Треска", 82.0, 18.0, 0.7, 0.0, 140.0),
        Product("food-pollock", "Минтай", 92.0, 19.4, 0.9, 0.0, 140.0),
        Product("food-hake", "Хек", 86.0, 16.6, 2.2, 0.0, 140.0),
        Product("food-tuna-raw", "Тунец свежий", 144.0, 23.3, 4.9, 0.0, 130.0),
        Product("food-tuna-canned", "Тунец консервированный в собственном соку", 116.0, 25.5, 0.8, 0.0, 100.0),
        Product("food-trout", "Форель", 141.0, 20.0, 6.0, 0.0, 130.0),
        Product("food-mackerel", "Скумбрия", 205.0, 19.0, 14.0, 0.0, 120.0),
        Product("food-herring", "Сельдь слабосолёная", 217.0, 19.8, 15.4, 0.0, 80.0),
        Product("food-shrimp", "Креветки варёные", 99.0, 24.0, 0.3, 0.2, 100.0),
        Product("food-squid", "Кальмар", 92.0, 15.6, 1.4, 3.1, 100.0),
        Product("food-mussels", "Мидии варёные", 172.0, 24.0, 4.5, 7.0, 100.0),
        Product("food-crab", "Крабовое мясо", 97.0, 19.0, 1.5, 0.0, 80.0),
        Product("food-tilapia", "Тилапия", 96.0, 20.0, 2.3, 0.0, 140.0),
        Product("food-sardine-canned", "Сардины консервированные", 208.0, 25.0, 11.0, 0.0, 90.0),
        // --- Dairy & plant milks ---
        Product("food-cottage-0", "Творог 0%", 72.0, 16.0, 0.2, 1.8, 150.0),
        Product("food-cottage-2", "Творог 2%", 103.0, 18.0, 2.0, 3.0, 150.0),
        Product("food-cottage-9", "Творог 9%", 159.0, 16.7, 9.0, 2.0, 150.0),
        Product("food-cottage-18", "Творог 18%", 232.0, 14.0, 18.0, 2.8, 150.0),
        Product("food-greek-yogurt", "Йогурт греческий 2%", 73.0, 10.0, 2.0, 3.9, 150.0),
        Product("food-kefir-1", "Кефир 1%", 40.0, 3.0, 1.0, 4.0, 200.0),
        Product("food-kefir-32", "Кефир 3,2%", 59.0, 3.0, 3.2, 4.0, 200.0),
        Product("food-ryazhenka", "Ряженка 3,2%", 67.0, 3.0, 3.2, 4.7, 200.0),
        Product("food-sour-cream-10", "Сметана 10%", 119.0, 3.0, 10.0, 3.9, 20.0),
        Product("food-cream-10", "Сливки 10%", 119.0, 3.0, 10.0, 4.0, 15.0),
        Product("food-cheddar", "Сыр твёрдый 45%", 350.0, 25.0, 27.0, 2.0, 25.0),
        Product("food-mozzarella", "Моцарелла", 280.0, 28.0, 17.0, 3.0, 30.0),
        Product("food-feta", "Сыр фета", 264.0, 14.0, 21.0, 4.0, 30.0),
        Product("food-cream-cheese", "Сыр сливочный", 342.0, 6.0, 34.0, 4.0, 20.0),
        Product("food-parmesan", "Пармезан", 392.0, 35.0, 26.0, 4.0, 15.0),
        Product("food-skim-milk", "Молоко 0,5%", 35.0, 3.0, 0.5, 4.8, 200.0),
        Product("food-milk-32", "Молоко 3,2%", 60.0, 3.0, 3.2, 4.7, 200.0),
        Product("food-soy-drink", "Напиток соевый без сахара", 33.0, 3.3, 1.8, 0.7, 200.0),
        // --- Legumes ---
        Product("food-lentils-dry", "Чечевица сухая", 352.0, 24.6, 1.1, 63.0, 60.0),
        Product("food-lentils-cooked", "Чечевица отварная", 116.0, 9.0, 0.4, 20.0, 150.0),
        Product("food-chickpea-dry", "Нут сухой", 364.0, 19.0, 6.0, 61.0, 60.0),
        Product("food-chickpea-cooked", "Нут отварной", 164.0, 8.9, 2.6, 27.4, 150.0),
        Product("food-beans-cooked", "Фасоль красная отварная", 127.0, 8.7, 0.5, 22.8, 150.0),
        Product("food-white-beans", "Фасоль белая отварная", 139.0, 9.7, 0.4, 25.1, 150.0),
        Product("food-green-peas", "Горошек зелёный", 81.0, 5.4, 0.4, 14.5, 100.0),
        Product("food-split-peas-dry", "Горох сухой", 341.0, 24.6, 1.2, 60.0, 60.0),
        Product("food-tofu", "Тофу", 144.0, 17.0, 9.0, 3.0, 100.0),
        Product("food-edamame", "Эдамаме", 121.0, 12.0, 5.0, 9.0, 100.0),
        // --- Vegetables ---
        Product("food-broccoli", "Брокколи", 34.0, 2.8, 0.4, 6.6, 150.0),
        Product("food-cauliflower", "Цветная капуста", 25.0, 1.9, 0.3, 5.0, 150.0),
        Product("food-zucchini", "Кабачок", 17.0, 1.2, 0.3, 3.1, 150.0),
        Product("food-eggplant", "Баклажан", 25.0, 1.0, 0.2, 6.0, 150.0),
        Product("food-bell-pepper", "Перец сладкий болгарский", 31.0, 1.0, 0.3, 6.0, 120.0),
        Product("food-onion", "Лук репчатый", 40.0, 1.1, 0.1, 9.3, 50.0),
        Product("food-red-onion", "Лук красный", 40.0, 1.1, 0.1, 9.3, 50.0),
        Product("food-carrot", "Морковь", 41.0, 0.9, 0.2, 9.6, 80.0),
        Product("food-beet", "Свёкла варёная", 44.0, 1.7, 0.2, 10.0, 100.0),
        Product("food-cabbage", "Капуста белокочанная", 25.0, 1.3, 0.1, 5.8, 150.0),
        Product("food-red-cabbage", "Капуста краснокочанная", 31.0, 1.4, 0.2, 7.4, 150.0),
        Product("food-brussels-sprouts", "Капуста брюссельская", 43.0, 3.4, 0.3, 9.0, 120.0),
        Product("food-spinach", "Шпинат", 23.0, 2.9, 0.4, 3.6, 60.0),
        Product("food-lettuce", "Листовой салат", 15.0, 1.4, 0.2, 2.9, 40.0),
        Product("food-arugula", "Руккола", 25.0, 2.6, 0.7, 3.7, 30.0),
        Product("food-garlic", "Чеснок", 149.0, 6.4, 0.5, 33.1, 5.0),
        Product("food-mushroom", "Шампиньоны", 22.0, 3.1, 0.3, 3.3, 100.0),
        Product("food-oyster-mushroom", "Вешенки", 33.0, 3.3, 0.4, 6.1, 100.0),
        Product("food-pumpkin", "Тыква запечённая", 45.0, 1.0, 0.1, 11.7, 150.0),
        Product("food-asparagus", "Спаржа", 20.0, 2.2, 0.1, 3.9, 100.0),
        Product("food-green-beans", "Фасоль стручковая", 31.0, 1.8, 0.2, 7.0, 120.0),
        Product("food-celery", "Сельдерей стеблевой", 16.0, 0.7, 0.2, 3.0, 80.0),
        Product("food-radish", "Редис", 16.0, 0.7, 0.1, 3.4, 50.0),
        Product("food-avocado", "Авокадо", 160.0, 2.0, 14.7, 8.5, 70.0),
        Product("food-olives", "Оливки", 145.0, 1.0, 15.0, 4.0, 25.0),
        Product("food-sauerkraut", "Квашеная капуста", 19.0, 0.9, 0.1, 4.3, 100.0),
        Product("food-seaweed", "Морская капуста", 49.0, 0.8, 5.0, 3.0, 50.0),
        // --- Fruit, berries & dried fruit ---
        Product("food-pear", "Груша", 57.0, 0.4, 0.1, 15.2, 160.0),
        Product("food-orange", "Апельсин", 47.0, 0.9, 0.1, 11.8, 150.0),
        Product("food-mandarin", "Мандарин", 53.0, 0.8, 0.3, 13.3, 90.0),
        Product("food-grapes", "Виноград", 69.0, 0.7, 0.2, 18.1, 100.0),
        Product("food-pineapple", "Ананас", 50.0, 0.5, 0.1, 13.1, 120.0),
        Product("food-mango", "Манго", 60.0, 0.8, 0.4, 15.0, 150.0),
        Product("food-kiwi", "Киви", 61.0, 1.1, 0.5, 14.7, 75.0),
        Product("food-peach", "Персик", 39.0, 0.9, 0.3, 9.5, 150.0),
        Product("food-apricot", "Абрикос", 48.0, 1.4, 0.4, 11.1, 35.0),
        Product("food-watermelon", "Арбуз", 30.0, 0.6, 0.2, 7.6, 250.0),
        Product("food-melon", "Дыня", 34.0, 0.8, 0.2, 8.2, 200.0),
        Product("food-strawberry", "Клубника", 32.0, 0.7, 0.3, 7.7, 100.0),
        Product("food-blueberry", "Черника", 57.0, 0.7, 0.3, 14.5, 80.0),
        Product("food-raspberry", "Малина", 52.0, 1.2, 0.7, 11.9, 80.0),
        Product("food-cherry", "Вишня", 50.0, 1.0, 0.3, 12.2, 80.0),
        Product("food-sweet-cherry", "Черешня", 63.0, 1.1, 0.2, 16.0, 80.0),
        Product("food-black-currant", "Смородина чёрная", 63.0, 1.4, 0.4, 15.4, 80.0),
        Product("food-cranberry", "Клюква", 46.0, 0.4, 0.1, 12.2, 50.0),
        Product("food-lemon", "Лимон", 29.0, 1.1, 0.3, 9.3, 20.0),
        Product("food-pomegranate", "Гранат", 83.0, 1.7, 1.2, 18.7, 100.0),
        Product("food-plum", "Слива", 46.0, 0.7, 0.3, 11.4, 70.0),
        Product("food-dried-apricot", "Курага", 241.0, 3.4, 0.5, 63.0, 30.0),
        Product("food-raisin", "Изюм", 299.0, 3.1, 0.5, 79.2, 20.0),
        // --- Nuts & seeds ---
        Product("food-walnut", "Грецкий орех", 654.0, 15.2, 65.2, 13.7, 20.0),
        Product("food-cashew", "Кешью", 553.0, 18.2, 43.9, 30.2, 20.0),
        Product("food-peanut", "Арахис", 567.0, 25.8, 49.2, 16.1, 20.0),
        Product("food-hazelnut", "Фундук", 628.0, 15.0, 60.8, 16.7, 20.0),
        Product("food-pistachio", "Фисташки", 562.0, 20.2, 45.3, 27.2, 20.0),
        Product("food-sunflower-seed", "Семечки подсолнечника", 584.0, 20.8, 51.5, 20.0, 15.0),
        Product("food-pumpkin-seed", "Семена тыквы", 559.0, 30.2, 49.0, 10.7, 15.0),
        Product("food-sesame", "Кунжут", 573.0, 17.7, 49.7, 23.5, 10.0),
        Product("food-chia", "Семена чиа", 486.0, 16.5, 30.7, 42.1, 10.0),
        Product("food-flax", "Семена льна", 534.0, 18.3, 42.2, 28.9, 10.0),
        // --- Bakery & bread ---
        Product("food-rye-bread", "Хлеб ржаной", 259.0, 8.5, 3.3, 48.3, 35.0),
        Product("food-pita", "Лаваш тонкий", 275.0, 9.1, 1.2, 55.7, 40.0),
        Product("food-crispbread", "Хлебцы ржаные", 366.0, 9.0, 3.0, 75.0, 10.0),
        Product("food-buckwheat-bread", "Хлеб гречневый", 230.0, 8.0, 3.0, 43.0, 35.0),
        // --- Sweets, sauces, oils, beverages ---
        Product("food-honey", "Мёд", 304.0, 0.3, 0.0, 82.4, 10.0),
        Product("food-dark-chocolate", "Шоколад тёмный 70%", 598.0, 7.8, 42.6, 45.9, 15.0),
        Product("food-jam", "Варенье ягодное", 250.0, 0.4, 0.1, 65.0, 20.0),
        Product("food-peanut-butter", "Паста арахисовая", 588.0, 25.0, 50.0, 20.0, 15.0),
        Product("food-butter", "Масло сливочное 82,5%", 748.0, 0.5, 82.5, 0.8, 10.0),
        Product("food-sunflower-oil", "Масло подсолнечное", 884.0, 0.0, 100.0, 0.0, 10.0),
        Product("food-coconut-oil", "Масло кокосовое", 892.0, 0.0, 99.1, 0.0, 10.0),
        Product("food-mayonnaise", "Майонез", 680.0, 1.0, 75.0, 2.5, 15.0),
        Product("food-ketchup", "Кетчуп", 112.0, 1.3, 0.2, 25.8, 15.0),
        Product("food-soy-sauce", "Соевый соус", 53.0, 8.1, 0.6, 4.9, 15.0),
        Product("food-orange-juice", "Сок апельсиновый", 45.0, 0.7, 0.2, 10.4, 200.0),
        Product("food-apple-juice", "Сок яблочный", 46.0, 0.1, 0.1, 11.3, 200.0),
        Product("food-tomato-juice", "Сок томатный", 17.0, 0.8, 0.1, 3.5, 200.0),
        Product("food-kvass", "Квас", 27.0, 0.2, 0.0, 6.5, 200.0),
        Product("food-sugar", "Сахар", 387.0, 0.0, 0.0, 100.0, 5.0),
        Product("food-cocoa", "Какао-порошок без сахара", 228.0, 19.6, 13.7, 57.9, 5.0),
    )
}
